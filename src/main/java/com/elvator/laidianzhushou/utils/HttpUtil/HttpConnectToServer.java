package com.elvator.laidianzhushou.utils.HttpUtil;

/**
 * Connection object of the 106 channel's request thread.
 */
public class HttpConnectToServer {
}

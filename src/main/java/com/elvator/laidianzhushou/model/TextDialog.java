package com.elvator.laidianzhushou.model;

/**
 * Type of MsgTempActivity's (unused) dialog field.
 */
public class TextDialog {
}

/*
 * Lists blacklisted numbers in a SwipeMenuListView, where a left swipe reveals a single delete
 * action. numbers is a plain list of strings loaded from BlackListDao and handed to
 * SwipemenuLvAdapter, so a list position is also an index into numbers. Deleting a row removes it
 * from the database, then from numbers, then refreshes the adapter. The add button finishes this
 * screen before opening AddBlackListActivity, which starts a fresh instance of this screen when it
 * is done.
 */
package com.elvator.laidianzhushou.activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.elvator.laidianzhushou.R;
import com.elvator.laidianzhushou.adapter.SwipemenuLvAdapter;
import com.elvator.laidianzhushou.base.BaseActivity;
import com.elvator.laidianzhushou.model.dao.BlackList;
import com.elvator.laidianzhushou.model.dao.BlackListDao;
import com.elvator.laidianzhushou.utils.DBUtil;
import com.elvator.laidianzhushou.utils.DoBack;
import com.elvator.laidianzhushou.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends BaseActivity implements View.OnClickListener {
    private SwipeMenuListView swLv;
    private TextView addBlackList;
    private ImageView blackListBackIcon;

    /**
     * This list is shared with the adapter, so initData clears and refills it rather than
     * replacing it; a new list would never reach the adapter.
     */
    private List<String> numbers;
    private BlackListDao blackListDao;
    private SwipemenuLvAdapter adapter;

    @Override
    protected int getContentId() {
        return R.layout.activity_black_list;
    }

    @Override
    protected void initView() {
        swLv = findViewById(R.id.swipemenu_lv);
        addBlackList = findViewById(R.id.add_black_list);
        blackListBackIcon = findViewById(R.id.black_list_back_icon);
        initSwipeMenuLv(swLv);
    }

    @Override
    protected void initData() {
        // Clearing first keeps each number from appearing twice when initData runs a second time.
        if (numbers == null) numbers = new ArrayList<>(); else numbers.clear();
        List<BlackList> blackLists = DBUtil.getBlackListDao().loadAll();
        for (BlackList b : blackLists
                ) {
            numbers.add(b.getNumber());
        }
    }

    @Override
    protected void bindListener() {
        blackListBackIcon.setOnClickListener(this);
        addBlackList.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.black_list_back_icon:
                DoBack.doBack();
                break;
            case R.id.add_black_list:
                finish();
                // Finishing first means the instance AddBlackListActivity starts on return is the
                // only copy of this list in the back stack.
                startActivity(new Intent(this, AddBlackListActivity.class));
                break;
        }


    }

    //    初始化 SwipeMenuListView
    private void initSwipeMenuLv(SwipeMenuListView swLv) {
        // Called here so numbers is filled before the adapter is built. initData then runs again
        // from the base class and refills the same list the adapter holds.
        initData();
        adapter = new SwipemenuLvAdapter(numbers, this);
        swLv.setAdapter(adapter);
        swLv.setEmptyView(findViewById(R.id.swipemenu_lv));
        //        设置listview侧滑菜单条目的标题、宽度、颜色等参数
        swLv.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // The menu has only this one item, so the click listener below only needs to
                // handle index 0.
                SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
                item.setTitle("删除");
                item.setWidth(200);
                item.setTitleSize(18);
                item.setTitleColor(Color.WHITE);
                item.setBackground(R.color.main_title);
                menu.addMenuItem(item);
            }
        });
        // Only a right-to-left swipe opens the menu.
        swLv.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        // listen for menu item clicks
        swLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // delete
                        deleteItem(position);
                        break;
                }
                return true;
            }
        });
    }

    //  删除item
    private void deleteItem(int position) {
        blackListDao = DBUtil.getBlackListDao();
        if (Utils.isDebug) {
            Log.e("test", "deleteItem: --------position = " + position + "-------numbers的size = " + numbers.size());
        }
        // Matches by number. unique returns null when nothing matches and throws when more than
        // one row matches, which AddBlackListActivity's duplicate check guards against.
        BlackList b = blackListDao.queryBuilder().where(BlackListDao.Properties.Number.eq(numbers.get(position)))
                .build().unique();
        // The database row goes before the entry in numbers, so position still pointed at the same
        // number during the lookup above.
        blackListDao.delete(b);
        // remove(int) drops by index: removing position 1 from three numbers leaves two, and
        // notifyDataSetChanged redraws from the shortened list.
        numbers.remove(position);
        adapter.notifyDataSetChanged();
    }
}

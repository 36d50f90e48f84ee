/*
 * Takes a phone number typed by the user, checks its format and that it is not already listed, and
 * inserts it into the black-list table through BlackListDao. getNum checks for duplicates against
 * blackLists, which initView loads once. The back icon and a successful save both open
 * BlackListActivity before finishing, because BlackListActivity finishes itself when it opens this
 * screen.
 */
package com.elvator.laidianzhushou.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvator.laidianzhushou.R;
import com.elvator.laidianzhushou.base.BaseActivity;
import com.elvator.laidianzhushou.model.dao.BlackList;
import com.elvator.laidianzhushou.model.dao.BlackListDao;
import com.elvator.laidianzhushou.utils.DBUtil;

import java.util.List;

public class AddBlackListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView addBlackBackIcon;
    private TextView baocunTv;
    private EditText addNumsEt;
    /**
     * Numbers saved on this screen are never added to this list, which does no harm because the
     * screen finishes right after a save.
     */
    private List<BlackList> blackLists;

    @Override
    protected int getContentId() {
        return R.layout.activity_add_black_list;
    }

    @Override
    protected void initView() {
        addBlackBackIcon = findViewById(R.id.add_black_back_icon);
        baocunTv = findViewById(R.id.add_black_list_baocun);
        addNumsEt = findViewById(R.id.add_black_list_et);
        blackLists = DBUtil.getBlackListDao().loadAll();
    }

    @Override
    protected void bindListener() {
        addBlackBackIcon.setOnClickListener(this);
        baocunTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.add_black_back_icon:
                startActivity();
                finish();
                break;
            case R.id.add_black_list_baocun:
                String num = getNum();
                Log.d("test", "onClick: -----"+num);
                // getNum has already shown a toast for an empty result, so a failed check just
                // leaves the screen open for another try.
                if(!num.equals(""))
                {
                    BlackListDao blackListDao = DBUtil.getBlackListDao();
                    // A null id leaves key assignment to the DAO.
                    BlackList blackList = new BlackList(null,num);
                    blackListDao.insert( blackList );
                    Log.e("test", "插入成功啦！插入号码="+num );
                    startActivity();
                    finish();
                }
                break;
        }
    }

    private void startActivity()
    {
        Intent i = new Intent(this,BlackListActivity.class);
        startActivity(i);
    }

    //校验手机号（11位且以1开头）并检查是否已在黑名单中，不合格时返回空串
    public String getNum() {
        String s = addNumsEt.getText().toString();
           // Only the length and the first character are checked. For example, 13800000000 passes,
           // while the 10-character 1380000000 gets the invalid-number toast.
           if(s.length()==11&&s.startsWith("1")&&isNoRepeat(s))
           {
               return s;
           }else if(s.length()==11&&s.startsWith("1")&&!isNoRepeat(s))
           {
               Toast.makeText(this, "此号码已在黑名单中", Toast.LENGTH_SHORT).show();
           }
           else
           {
               Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
           }
        return "" ;
    }

    private boolean isNoRepeat(String num)
    {
        if(num.equals(""))
            return true;
        boolean isnorepeat = true;
        // Scans every entry without stopping early; any equal number makes the result false.
        for (BlackList b:blackLists)
        {
            if(b.getNumber().equals(num))
            {
                isnorepeat= false;
            }
        }
        return isnorepeat;
    }
}

/*
 * Manages a group of sub-accounts: it loads the list, adds a member from a name and phone checked
 * on the device, and removes a member after a confirm dialog. All three requests report to
 * onSucceed, which switches on the request id. Adding and removing do not reload the list; the
 * adapter is changed locally from the values sent and the reply, and showCount redraws the
 * rows-over-limit label. addName, addPhone and removePosition carry state from each request to its
 * response.
 */
package com.prinenix.laoweiread.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.LearnGroupapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.LearnDataBean;
import com.prinenix.laoweiread.bean.LearnGroupBean;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.PubDiaUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 学习小组: the sub-accounts of a member whose account has is_open_study (MeFragment checks it
 * before opening this screen). Lists the sub-accounts, adds one by name and phone, and removes one.
 * The server decides how many may be added (extra.member_count) and refuses more.
 */
public class LearnGroupActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {
    private TextView title_text_tv;
    private TextView tv_learn_count, tv_learn_explain;
    private EditText et_learn_name, et_learn_phone;
    private RecyclerView rcy_learn_group;
    private LearnGroupapter learnGroupapter;
    private LearnGroupBean learnGroupBean;
    /**
     * Taken from extra.member_count. It stays 0 until the list loads, or keeps its last value when
     * extra is missing. It is only displayed, as the denominator in showCount.
     */
    private int memberCount;
    /**
     * Row whose removal was confirmed; the 100127 response removes it.
     */
    private int removePosition = -1;
    /**
     * Captured when the add button is tapped and read back when the response arrives, so the new
     * row shows exactly what was sent.
     */
    private String addName, addPhone;
    /**
     * Eleven digits, the first being 1. A leading +86, spaces inside the number or ten digits all
     * fail; the input is trimmed before the check.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_learngroup);
        ManageActivity.putActivity("LearnGroupActivity", this);
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("学习小组");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.btn_learn_add).setOnClickListener(this);
        tv_learn_count = findViewById(R.id.tv_learn_count);
        tv_learn_explain = findViewById(R.id.tv_learn_explain);
        et_learn_name = findViewById(R.id.et_learn_name);
        et_learn_phone = findViewById(R.id.et_learn_phone);
        rcy_learn_group = findViewById(R.id.rcy_learn_group);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rcy_learn_group.setLayoutManager(linearLayoutManager);
        learnGroupapter = new LearnGroupapter();
        // Set before any rows bind, since the adapter attaches the remove handler at bind time.
        learnGroupapter.setOnClickListener(new LearnGroupapter.OnClickListener() {
            @Override
            public void onItemClick(final int position) {
                // Nothing is sent unless the user presses 确定. Cancel leaves the row and
                // removePosition untouched.
                PubDiaUtils.getInstance().showTwoBtnDialog(getContext(), "提示", "确定移除该成员吗？", "取消", "确定", new PubDiaUtils.PublicDiaologCallback() {
                    @Override
                    public void onConfirm() {
                        // The adapter position is kept so the remove response can delete that row.
                        // The sub_id for the request is read from the same position.
                        removePosition = position;
                        removeSubUser(learnGroupapter.getData().get(position).sub_id);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
        rcy_learn_group.setAdapter(learnGroupapter);
        showProgressDialog(this, false);
        loadData();
    }

    private void loadData() {
        // The list request takes no parameters.
        okHttpModel.get(ApiUrl.subUserListUrl, null, ApiUrl.subUserListUrl_ID, this);
    }

    private void addSubUser() {
        Map<String, String> params = new HashMap<>();
        params.put("member_name", addName);
        params.put("phone", addPhone);
        okHttpModel.post(ApiUrl.addSubUserUrl, params, ApiUrl.addSubUserUrl_ID, this);
    }

    private void removeSubUser(int sub_id) {
        Map<String, String> params = new HashMap<>();
        params.put("sub_id", "" + sub_id);
        okHttpModel.post(ApiUrl.removeSubUserUrl, params, ApiUrl.removeSubUserUrl_ID, this);
    }

    private void showCount() {
        // Example: 2 rows and a member_count of 5 give 小组成员（2/5）. It counts the adapter's rows, so
        // it stays correct after local adds and removals.
        tv_learn_count.setText("小组成员（" + learnGroupapter.getItemCount() + "/" + memberCount + "）");
    }

    @Override
    public void onSucceed(String result, int code, CommonalityModel data) {
        switch (code) {
            case ApiUrl.subUserListUrl_ID:
                stopProgressDialog();
                learnGroupBean = GsonUtils.fromJson(result, LearnGroupBean.class);
                // If the body does not parse or has no data, the list, count and explanation keep
                // their previous values.
                if (learnGroupBean == null || learnGroupBean.data == null) {
                    return;
                }
                if (learnGroupBean.data.extra != null) {
                    memberCount = learnGroupBean.data.extra.member_count;
                    // An empty explanation keeps the text the view already has.
                    if (!TextUtils.isEmpty(learnGroupBean.data.extra.member_explain)) {
                        tv_learn_explain.setText(learnGroupBean.data.extra.member_explain);
                    }
                }
                learnGroupapter.setData(learnGroupBean.data.list);
                showCount();
                break;
            case ApiUrl.addSubUserUrl_ID:
                stopProgressDialog();
                // The new member's id and time come back in data; the row is built from them and
                // the name and phone that were sent.
                int sub_id = 0;
                // Fallbacks: the current time in seconds if add_time is missing, and sub_id 0 if
                // data has no sub_id, since optInt returns 0 for an absent key.
                long add_time = System.currentTimeMillis() / 1000;
                try {
                    JSONObject object = new JSONObject(result).optJSONObject("data");
                    if (object != null) {
                        sub_id = object.optInt("sub_id");
                        add_time = object.optLong("add_time", add_time);
                    }
                } catch (Exception e) {
                    LogcatUtils.e("", " LearnGroupActivity add " + e.getMessage());
                }
                learnGroupapter.addData(new LearnDataBean(sub_id, addPhone, addName, add_time));
                // The inputs are cleared only on success, so after a failed add the user can edit
                // and retry.
                et_learn_name.setText("");
                et_learn_phone.setText("");
                showCount();
                ToastUtils.showShort("添加成功", 300);
                break;
            case ApiUrl.removeSubUserUrl_ID:
                stopProgressDialog();
                // The bounds check makes a stale or reset position a no-op. removePosition goes
                // back to -1 after every successful removal.
                if (removePosition >= 0 && removePosition < learnGroupapter.getItemCount()) {
                    learnGroupapter.removeData(removePosition);
                }
                removePosition = -1;
                showCount();
                ToastUtils.showShort("移除成功", 300);
                break;
        }
    }

    @Override
    public void onFail(CommonalityModel data) {
        stopProgressDialog();
        // The server's message is shown; this is how a refused add beyond the member limit reaches
        // the user.
        ToastUtils.showShort(data.getErrorDesc(), 300);
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.btn_learn_add:
                // Both values are trimmed before validation, so a name of only spaces counts as
                // empty.
                addName = et_learn_name.getText().toString().trim();
                addPhone = et_learn_phone.getText().toString().trim();
                if (TextUtils.isEmpty(addName)) {
                    ToastUtils.showShort("请输入成员姓名", 300);
                    return;
                }
                // The name is checked first, and a request is sent only when both checks pass.
                if (!PHONE.matcher(addPhone).matches()) {
                    ToastUtils.showShort("请填入正确的手机号", 300);
                    return;
                }
                // Dismissed by onSucceed for the add request, by onFail or by onError.
                showProgressDialog(this, false);
                addSubUser();
                break;
        }
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // Runs the base teardown, then drops this screen's name from ManageActivity.
        ManageActivity.removeActivity("LearnGroupActivity");
    }
}

/*
 * Renames a chat group. The screen is prefilled from the "groupName" and "groupId" intent extras,
 * and a clear button appears only while the field has text. Saving trims the name and finishes at
 * once if it is unchanged; otherwise it posts the name with the group uid to
 * "doctor/circle/group/edit". On code 200 the new name goes back as "data" with RESULT_OK; any
 * other outcome leaves the screen open.
 */
package com.fendavik.doctorclient.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.HttpResponse;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import com.fendavik.support.util.DialogHelper;

public class EditGroupNameActivity extends BaseActivity {
    @ViewInject(R.id.edt_name)
    private EditText nameEdit;

    @ViewInject(R.id.btn_clear)
    private Button clearButton;

    /**
     * Falls back to 0 when the caller sends no groupId extra.
     */
    private long groupId;
    private String originalName;

    public void init() {
        originalName = getIntent().getStringExtra("groupName");
        groupId = getIntent().getLongExtra("groupId", 0);

        if (originalName != null) {
            nameEdit.setText(originalName);
            // Puts the cursor after the prefilled name.
            nameEdit.setSelection(originalName.length());
        }

        btnRight.setText("保存");
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveGroupName();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEdit.setText("");
            }
        });

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group_name);

        ViewUtils.inject(this);
        init();
    }

    public void saveGroupName() {
        // A trimmed name that is empty, including whitespace-only input, is rejected with a toast.
        final String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(getApplicationContext(), "请输入群名称");
            return;
        }

        // An unchanged name closes the screen without a request and without setting a result, so
        // the caller gets the default canceled result.
        if (originalName != null && originalName.equals(name)) {
            finish();
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("groupName", name);
            json.put("groupUid", groupId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        DialogHelper.showLoading(this);
        ApiClient.sendEncryptedRequest(getApplicationContext(), json, "doctor/circle/group/edit", 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                DialogHelper.dismissLoading();
                try {
                    HttpResponse response = JsonUtils.fromJson2(result.toString(), HttpResponse.class);
                    // The result is set only on code 200; for other codes or parse errors the
                    // spinner closes, the screen stays open and nothing is shown to the user.
                    if (response.getCode() == 200) {
                        Intent intent = new Intent();
                        intent.putExtra("data", name);
                        setResult(Activity.RESULT_OK, intent);

                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


}

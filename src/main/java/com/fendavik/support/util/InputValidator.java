/*
 * Checks password and phone input, shows the message for the first rule that fails as a toast, and
 * returns whether the input passed.
 */
package com.fendavik.support.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * 输入校验
 */
public class InputValidator {

    /**
     * 校验密码的合法性
     *
     * @param context  context
     * @param password 密码
     * @return 是否密码合规
     */
    public static boolean validatePassword(Context context, String password) {
        // Checks run in order: empty, letters and digits only, at least 6 characters, at most 12.
        // So "abc 12" fails the character check before any length check.
        String message = null;
        if (TextUtils.isEmpty(password)) {
            message = "密码不能为空";
        } else if (!password.matches("[0-9a-zA-Z]*")) {
            message = "密码不能包空格和含特殊字符";
        } else if (password.length() < 6) {
            message = "密码长度不能少于6位";
        } else if (password.length() > 12) {
            message = "密码长度不能大于12位";
        }
        // A passing input leaves message null, and ToastUtils shows nothing for an empty message.
        ToastUtils.showToast(context, message);
        return message == null;
    }

    /**
     * 校验电话号码的合法性
     *
     * @param context context
     * @param phone   电话号码
     * @return 电话号码合法性
     */
    public static boolean validatePhone(Context context, String phone) {
        String message = null;
        if (TextUtils.isEmpty(phone)) {
            message = "手机号码不能为空";
        } else if (!phone.matches("[0-9]{11}")) {
            message = "手机号码格式不正确";
        }
        ToastUtils.showToast(context, message);
        return message == null;
    }
}

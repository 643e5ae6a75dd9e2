/*
 * EditText that registers an EmojiInputWatcher from every constructor. It also offers a static
 * check that flags any char outside a fixed set of accepted ranges, which catches the surrogate
 * halves that encode emoji.
 */
package com.fendavik.doctorclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 文本输入框
 * 过滤表情
 *
 */
public class MyEditText extends EditText{

    String savedText;
    boolean restoring;
    Context context;
    
    public MyEditText(Context context) {
        super(context);
        this.context = context;
        addTextWatcher();
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        addTextWatcher();
    }
  
    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        addTextWatcher();
    }
      
    /**
     * 添加表情过滤
     */
    private void addTextWatcher() {
    	addTextChangedListener(new EmojiInputWatcher(this));
    }
    
    /**
     * 判断一串字符是否包含不合法的字符
     * 因为表情也是四个字节的，所以用以上方法同样可以把emoji表情过滤掉
     * @param content
     * @return true 代表有非法字符， false 代表没有非法字符
     */
    public static boolean containsInvalidChars(String content) {
    	boolean hasInvalid = false;
    	// Scans char by char and stops at the first rejected one; an empty string returns false.
    	// For "a😀" the emoji is stored as two surrogate chars, the first being 0xD83D, which lies
    	// between 0xD7FF and 0xE000 and so is rejected.
    	int length = content.length();
    	for (int i = 0; i < length; i++) {
    		if (!isValidXmlChar(content.charAt(i))) {
    			hasInvalid = true;
    			break;
    		}
    	}
    	return hasInvalid;
    }
    private static boolean isValidXmlChar(char currentChar) {
    	return ((currentChar == 0x0) || (currentChar == 0x9) || (currentChar == 0xA)
    			|| (currentChar == 0xD)
    			|| ((currentChar >= 0x20) && (currentChar <= 0xD7FF))
    			|| ((currentChar >= 0xE000) && (currentChar <= 0xFFFD)) || ((currentChar >= 0x10000) && (currentChar <= 0x10FFFF)));

    }
}

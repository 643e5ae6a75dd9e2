/*
 * Daily sign-in screen. It shows a random encouragement line, a consecutive-day count with a
 * matching image, and a sign button. If the launching intent carries the day count as the "data"
 * extra, the button is shown ready at once. Otherwise a status request asks the server, and
 * SignInStatusResponseListener fills seriesDay and the button state. Pressing the button posts the
 * sign-in request, and SignInResponseListener shows the count plus one. Several listener classes
 * reach into the package-visible seriesDay and signButton fields, so these fields are shared with
 * them.
 */
package com.fendavik.doctorclient.base2;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.support.util.DialogHelper;

import java.util.Random;

import org.json.JSONObject;

public class SignInActivity extends BaseActivity
{

    @ViewInject(R.id.img_day)
    private ImageView dayImage;

    @ViewInject(R.id.text_serial_day)
    private TextView serialDayText;
    
    @ViewInject(R.id.text_hint)
    private TextView hintText;

    /**
     * Package-visible so the response listeners can disable it and relabel it after signing in or
     * after loading the status.
     */
    @ViewInject(R.id.btn_sign)
    Button signButton;
    
    private String[] hints;

    /**
     * Day count shared with the listeners: the status listener writes it, and the sign-in response
     * listener reads it to display one more.
     */
    int seriesDay;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        
        ViewUtils.inject(this);
        initView();
    }

    public void initView()
    {
    	hints = new String[7];
    	hints[0] = "一年之计在于春，一日之计在于晨！";
    	hints[1] = "可爱的医生，您辛苦了！";
    	hints[2] = "忙里偷闲，看看今日有什么医学新闻吧！";
    	hints[3] = "除人类之病痛，助健康之完美！Fighting";
    	hints[4] = "文能提笔普医识，武能握刀除肿瘤。";
    	hints[5] = "在医学道路上，对知识的渴望将永不停止。";
    	hints[6] = "看惯了生与死，始终不变的是对病人的关爱！";
    	
    	Random random = new Random();
    	// nextInt(7) yields 0 to 6, one index for each of the seven hints above.
    	int index = random.nextInt(7);
    	hintText.setText(hints[index]);
    	
        // When the caller supplies the count, no status request is made and today is taken as not
        // yet signed. A missing int would fall back to 0.
        if (getIntent().hasExtra("data"))
        {
            seriesDay = getIntent().getIntExtra("data", 0);
            signButton.setEnabled(true);
            signButton.setText("立即签到");
            showSeriesDay(seriesDay);
            ((View) signButton.getParent()).setVisibility(View.VISIBLE);
        }
        else
        {
            // The button's parent stays as the layout left it until the status reply arrives and
            // makes it visible.
            loadSignInStatus();
        }
       
        signButton.setOnClickListener(new SignInClickListener(this));

        setTitleText("每日签到");
    }

    public void showSeriesDay(int seriesDay)
    {
        serialDayText.setText("您连续签到" + seriesDay + "天");

        // Each count from 0 to 7 has its own image. Any other value, such as 12 or a negative
        // number, falls to the default and reuses the day-7 image.
        switch (seriesDay)
        {
            case 0:
                dayImage.setImageResource(R.drawable.sign_in_0);
                break;
            case 1:
            	dayImage.setImageResource(R.drawable.sign_in_1);
                break;
            case 2:
            	dayImage.setImageResource(R.drawable.sign_in_2);
                break;
            case 3:
            	dayImage.setImageResource(R.drawable.sign_in_3);
                break;
            case 4:
            	dayImage.setImageResource(R.drawable.sign_in_4);
                break;
            case 5:
            	dayImage.setImageResource(R.drawable.sign_in_5);
                break;
            case 6:
            	dayImage.setImageResource(R.drawable.sign_in_6);
                break;
            case 7:
            	dayImage.setImageResource(R.drawable.sign_in_7);
            	break;
            default:
            	dayImage.setImageResource(R.drawable.sign_in_7);
                break;
        }
    }

    public void signIn()
    {
        // The loading message is dismissed by SignInResponseListener when a reply arrives.
        DialogHelper.showLoadingMessage(this, "正在签到...");

        JSONObject params = new JSONObject();
        // The request sends an empty JSON body. On success the listener displays seriesDay + 1
        // without sending the count back.
        CachedRequest.request(SignInActivity.this, params, "user/immediately/point", 1, new SignInResponseListener(this), new SignInErrorListener(this));
    }

    public void loadSignInStatus()
    {
        // Both SignInStatusResponseListener and SignInStatusErrorListener dismiss this dialog.
        DialogHelper.showLoading(this);
        
        JSONObject params = new JSONObject();
        CachedRequest.request(SignInActivity.this, params, "user/everyday/point/series/num", 1, new SignInStatusResponseListener(this),new SignInStatusErrorListener(this));
    }

}

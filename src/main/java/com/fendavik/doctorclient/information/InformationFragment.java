/*
 * Builds the information home page: a header with a slideshow, a default image and two navigation
 * buttons, above a container of section rows. refresh starts network loads only for data that is
 * still empty. SlideDataListener and InformationDataListener fill slideItems and informations,
 * then post slideMessage or refreshMessage to the handler, which shows the slides or calls
 * renderItems. Two one-shot layout listeners record the main layout height and then the
 * header-derived scrollOffset after the first layout pass.
 */
package com.fendavik.doctorclient.information;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.doctorclient.base.BaseFragment;
import com.fendavik.doctorclient.entity.Informations;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.doctorclient.util.ImageBinder;
import com.fendavik.doctorclient.util.LocalCache;
import com.fendavik.doctorclient.view.SlideShowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Information module home page.
 */
public class InformationFragment extends BaseFragment {
    /**
     * Set once by HeaderHeightListener to mainLayoutHeight minus the header height, then passed to
     * renderItems as scrollOffset.
     */
    int scrollOffset;
    /**
     * Header container for the slideshow, the default image and both navigation buttons;
     * HeaderHeightListener measures its height.
     */
    View headerView;
    /**
     * Measured once by MainLayoutListener into mainLayoutHeight.
     */
    LinearLayout mainInformationLayout;
    /**
     * Made visible by InformationHandler in place of the slideshow when the slide list is empty.
     */
    ImageView defaultImage;
    /**
     * Parsed information sections rendered in the home page.
     */
    List<Informations> informations = new ArrayList<Informations>();
    /**
     * Receives slideItems through setSlides, and is hidden when there are no slides.
     */
    SlideShowView slideShowView;
    /**
     * Rows built by renderItems are added here; the container is emptied at the start of each
     * render.
     */
    private LinearLayout itemContainer;
    /**
     * Display width in pixels, set in initViews; it sizes the slideshow, the default image and
     * each row's images.
     */
    int screenWidth = 0;
    /**
     * Slideshow items loaded from the server.
     */
    List<HashMap<String, String>> slideItems = new ArrayList<HashMap<String, String>>();
    /**
     * Filled in by MainLayoutListener after the first layout; it is 0 until then.
     */
    int mainLayoutHeight = 0;
    /**
     * Message codes matched in InformationHandler; they must differ, since both are case labels in
     * one switch.
     */
    static final int slideMessage = 83;
    static final int refreshMessage = 668;
    /**
     * Applies loaded slides and information sections to the views.
     */
    Handler handler = new InformationHandler(this);
    /**
     * One listener instance serves both header buttons and dispatches by view id.
     */
    View.OnClickListener clickListener = new InformationClickListener(this);

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_information_index, null);
        // Views must be found before the layout listeners are registered, because those listeners
        // are attached to headerView and mainInformationLayout.
        initViews(view);
        setupLayoutListeners();
        return view;
    }

    @Override
    public void refresh(Object tag) {
        // Only missing data is fetched, so a refresh after both lists are loaded sends no request.
        if (informations == null || informations.size() <= 0) {
            loadInformations();
        }
        if (slideItems == null || slideItems.size() <= 0) {
            loadSlides();
        }
    }

    public void initViews(View view) {
        itemContainer = (LinearLayout) view.findViewById(R.id.showInformationsMainItemLin);
        mainInformationLayout = (LinearLayout) view.findViewById(R.id.main_information_re);
        headerView = view.findViewById(R.id.show_infoamtions_header);
        slideShowView = (SlideShowView) headerView.findViewById(R.id.showlinsli);
        defaultImage = (ImageView) headerView.findViewById(R.id.showinformations_default_img);

        headerView.findViewById(R.id.info_clinical_guidelines).setOnClickListener(clickListener);
        headerView.findViewById(R.id.info_medical_tools).setOnClickListener(clickListener);

        /** 根据屏幕宽度动态设置轮播图和默认图片高度 */
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // The height is three eighths of the width; for example, 1080 px wide gives 405 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 3 / 8);
        slideShowView.setLayoutParams(params);

        // A fresh params object is created, so the two views do not share one LayoutParams
        // instance.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 3 / 8);
        defaultImage.setLayoutParams(params);
    }

    public void setupLayoutListeners() {
        // Each listener removes itself after its first call, so each measurement is taken once.
        mainInformationLayout.getViewTreeObserver().addOnGlobalLayoutListener(new MainLayoutListener(this));

        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderHeightListener(this));
    }

    public void loadSlides() {
        JSONObject json = new JSONObject();
        try {
            json.put("location", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The reply arrives in SlideDataListener, which fills slideItems and posts slideMessage.
        CachedRequest.request(getActivity(), json, "ad/list", 1, new SlideDataListener(this));
    }

    public void loadInformations() {

        // The login time from LocalCache is also passed to CachedRequest; the reply goes to
        // InformationDataListener.
        CachedRequest.request(getActivity(), null, "doctor/info/big_list", 1,
                new InformationDataListener(this), LocalCache.getLoginTime());
    }

    public void renderItems(int screenWidth, int scrollOffset) {
        // Old rows are removed first, so each call rebuilds every row from informations.
        itemContainer.removeAllViews();
        for (int i = 0; i < informations.size(); i++) {
            View view = this.getLayoutInflater(this.getArguments()).inflate(
                    R.layout.activity_informations_main_item, null);
            ImageView showInformationsItemTypeImage = (ImageView) view
                    .findViewById(R.id.informationsItemActionsImg);
            TextView showInformationsTitle = (TextView) view.findViewById(R.id.informations_item_title);

            ImageView showInformationsItemTypeImage2 = (ImageView) view
                    .findViewById(R.id.informationsItemActionsImg2);
            LinearLayout showInformationsLinearlayout = (LinearLayout) view.findViewById(R.id.showInformationsLinearlayout1);
            TextView showInformationsTitle2 = (TextView) view.findViewById(R.id.informations_item_title2);

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) showInformationsItemTypeImage.getLayoutParams();
            // Each image is half the screen wide and a quarter high; for example, 1080 px gives
            // 540 by 270.
            layout.width = screenWidth / 2;
            layout.height = screenWidth / 4;
            showInformationsItemTypeImage.setLayoutParams(layout);
            LinearLayout.LayoutParams layout2 = (LinearLayout.LayoutParams) showInformationsItemTypeImage2.getLayoutParams();
            layout2.width = screenWidth / 2;
            layout2.height = screenWidth / 4;
            showInformationsItemTypeImage2.setLayoutParams(layout2);

            final Informations items = informations.get(i);

            // Rows alternate: even indices use the first image slot, while odd ones hide it and
            // show the second.
            if (i % 2 == 0) {
                ImageBinder.displayImage(getActivity(), items.getLatestUrl(),
                        showInformationsItemTypeImage, R.drawable.infor_type);

                // Both slots open the item's linkUrl through ShowAllUrlModelActivity; only the
                // listener class differs.
                showInformationsItemTypeImage.setOnClickListener(new InformationImageClickListener(this, items));
            } else {
                showInformationsItemTypeImage.setVisibility(View.GONE);
                showInformationsItemTypeImage2.setVisibility(View.VISIBLE);
                ImageBinder.displayImage(getActivity(), items.getLatestUrl(),
                        showInformationsItemTypeImage2, R.drawable.infor_type);

                showInformationsItemTypeImage2.setOnClickListener(new InformationLinkClickListener(this, items));
            }


            // Opens the section's list screen, but it is attached only for the three known titles
            // and only when the account holds the matching permission.
            View.OnClickListener itemClickListener = new InformationTypeClickListener(this, items);
            showInformationsTitle.setText(items.getTitle());
            // Each known title gets its own background colour and permission code; other titles
            // keep the layout defaults and get no title listener.
            if (items.getTitle().equals("新闻")) {
                showInformationsLinearlayout.setBackgroundResource(R.color.informations_bgcolor_news);
                // With the permission, the title's parent view gets the click listener; without
                // it, the second title view is hidden and no listener is set here.
                if (AccountManager.getInstance().hasPermission(getActivity().getApplicationContext(), 3003)) {
                    ((View) showInformationsTitle.getParent()).setOnClickListener(itemClickListener);
                } else {
                    showInformationsTitle2.setVisibility(View.GONE);
                }
            } else if (items.getTitle().equals("会议")) {
                showInformationsLinearlayout.setBackgroundResource(R.color.informations_bgcolor_meetting);
                if (AccountManager.getInstance().hasPermission(getActivity().getApplicationContext(), 3004)) {
                    ((View) showInformationsTitle.getParent()).setOnClickListener(itemClickListener);
                } else {
                    showInformationsTitle2.setVisibility(View.GONE);
                }
            } else if (items.getTitle().equals("活动")) {
                showInformationsLinearlayout.setBackgroundResource(R.color.informations_bgcolor_actions);
                if (AccountManager.getInstance().hasPermission(getActivity().getApplicationContext(), 3005)) {
                    ((View) showInformationsTitle.getParent()).setOnClickListener(itemClickListener);
                } else {
                    showInformationsTitle2.setVisibility(View.GONE);
                }
            }

            // Rows are added in list order, so the container mirrors the order of informations.
            itemContainer.addView(view);
        }
    }

}

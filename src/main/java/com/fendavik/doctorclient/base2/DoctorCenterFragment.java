/*
 * Drives the account center screen. It shows the doctor's name, sex, title, hospital and avatar,
 * and each tap on a menu row starts the matching screen. bindViews wires the rows, reads
 * doctorInfo from AccountManager, hides the statistics row without permission 4004 and registers
 * PictureUpdateReceiver; onDestroy unregisters it. refresh either draws the stored info or, when
 * doctorInfo is null, calls requestDoctorInfo. The response listener for that request fills
 * doctorInfo, redraws the screen and clears requesting.
 */
package com.fendavik.doctorclient.base2;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.doctorclient.base.BaseFragment;
import com.fendavik.doctorclient.entity.DoctorInfo;
import com.fendavik.doctorclient.statistics.StatisticsCenterActivity;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.doctorclient.util.LocalCache;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.PackageUtil;

import org.json.JSONObject;

/**
 * 帐号中心
 */
public class DoctorCenterFragment extends BaseFragment implements View.OnClickListener {

    private TextView nameView;
    private TextView sexView;
    private TextView workerView;
    private TextView hospitalView;
    private ImageView headImage;
    /**
     * Read from AccountManager in bindViews. refresh requests it from the server while it is
     * null.
     */
    DoctorInfo doctorInfo;
    /**
     * True while a doctor/info request is in flight. requestDoctorInfo sets it, and both the
     * response listener and the error listener clear it, so overlapping refresh calls send only
     * one request.
     */
    boolean requesting;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, null);
        bindViews(view);
        return view;
    }

    public void bindViews(View root) {
        root.findViewById(R.id.feedbackRe).setOnClickListener(this);
        root.findViewById(R.id.toSystemSet).setOnClickListener(this);
        root.findViewById(R.id.showDoctorInfoByDetail).setOnClickListener(this);
        root.findViewById(R.id.aboutUsByDoctor).setOnClickListener(this);
        root.findViewById(R.id.my_core).setOnClickListener(this);
        root.findViewById(R.id.to_center_work).setOnClickListener(this);
        root.findViewById(R.id.sign_in).setOnClickListener(this);
        this.nameView = ((TextView) root.findViewById(R.id.doctorCenterName));
        this.sexView = ((TextView) root.findViewById(R.id.doctorCenterSex));
        this.workerView = ((TextView) root.findViewById(R.id.doctorCenterWorker));
        this.hospitalView = ((TextView) root.findViewById(R.id.doctorCenterHospital));
        this.headImage = ((ImageView) root.findViewById(R.id.doctorHeadImg));
        PackageInfo packageInfo = PackageUtil.getPackageInfo(getActivity());
        this.doctorInfo = AccountManager.getInstance().getDoctorInfo(getActivity());
        View view = root.findViewById(R.id.toStatisticsCenter);
        view.setOnClickListener(this);
        // Without permission 4004 the statistics row is set to GONE. Its click listener stays
        // attached, but the row cannot be tapped.
        if (!doctorInfo.hasPermission(4004)) {
            view.setVisibility(View.GONE);
        }
        IntentFilter filter = new IntentFilter();
        // The action is the package name with "refresh_img_update" appended, so package a.b
        // listens for a.brefresh_img_update. A broadcast is received only if it builds the same
        // action string.
        filter.addAction(packageInfo.packageName + "refresh_img_update");
        // The receiver is registered on the host activity, which is why onDestroy unregisters it
        // from that activity. pictureReceiver is set when the fragment is built, so it already
        // exists here.
        getActivity().registerReceiver(pictureReceiver, filter);
    }

    @Override
    public void refresh(Object tag) {
        // When doctorInfo is null there is nothing to draw yet, so the server is asked and the
        // response listener redraws. Otherwise the stored values are drawn at once.
        if (doctorInfo == null) {
            requestDoctorInfo();
        } else {
            refreshDoctorInfo();
        }
    }

    public void onClick(View view) {
        // Each of the eight ids given this listener in bindViews has a case below, so every click
        // sets a target class before startActivity.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.showDoctorInfoByDetail:
                intent.setClass(getActivity(), PersonInfoActivity.class);
                break;
            case R.id.to_center_work:
                intent.setClass(getActivity(), WorkCenterActivity.class);
                break;
            case R.id.toStatisticsCenter:
                intent.setClass(getActivity(), StatisticsCenterActivity.class);
                break;
            case R.id.sign_in:
                intent.setClass(getActivity(), SignInActivity.class);
                break;
            case R.id.my_core:
                intent.setClass(getActivity(), ScoreActivity.class);
                break;
            case R.id.toSystemSet:
                intent.setClass(getActivity(), SystemSetActivity.class);
                // The settings screen gets doctorInfo as a Serializable inside a nested Bundle:
                // key doctorDetail inside the extra doctorDetailBundle. The receiving screen has
                // to unwrap both levels.
                Bundle bundle = new Bundle();
                bundle.putSerializable("doctorDetail", this.doctorInfo);
                intent.putExtra("doctorDetailBundle", bundle);
                break;
            case R.id.feedbackRe:
                intent.setClass(getActivity(), FeedbackActivity.class);
                break;
            case R.id.aboutUsByDoctor:
                intent.setClass(getActivity(), AboutUsActivity.class);
                break;
        }
        startActivity(intent);
    }

    public void refreshDoctorInfo() {
        // Each field is written only when it is non-null and non-empty. An empty value leaves that
        // view's earlier text and visibility as they were.
        if ((doctorInfo.getDoctorName() != null) && (doctorInfo.getDoctorName().length() > 0)) {
            nameView.setText(doctorInfo.getDoctorName());
            nameView.setVisibility(View.VISIBLE);
        }
        if ((doctorInfo.getSex() != null) && (doctorInfo.getSex().length() > 0)) {
            sexView.setText(doctorInfo.getSex());
            sexView.setVisibility(View.VISIBLE);
        }
        if ((doctorInfo.getTechnicalPostName() != null) && (doctorInfo.getTechnicalPostName().length() > 0)) {
            workerView.setText(doctorInfo.getTechnicalPostName());
            workerView.setVisibility(View.VISIBLE);
        }
        if ((doctorInfo.getHospitalName() != null) && (doctorInfo.getHospitalName().length() > 0)) {
            hospitalView.setText(doctorInfo.getHospitalName());
            hospitalView.setVisibility(View.VISIBLE);
        }
        if ((doctorInfo.getHospitalName() != null) && (doctorInfo.getHospitalName().length() > 0)) {
            hospitalView.setText(doctorInfo.getHospitalName());
            hospitalView.setVisibility(View.VISIBLE);
        }
        // Glide shows the bundled placeholder until the picture URL loads. Passing the application
        // context ties the load to the app's lifetime rather than this fragment's.
        Glide.with(getActivity().getApplicationContext()).load(doctorInfo.getPictureURL()).dontAnimate().placeholder(R.drawable.doctor_head_img).into(headImage);

    }

    public void requestDoctorInfo() {
        // This guard stops a second request while one is in flight. The flag is cleared when a
        // response arrives or the request fails.
        if (this.requesting) {
            return;
        }
        this.requesting = true;
        JSONObject params = new JSONObject();
        try {
            // The account's own app id is sent as dstDoctorUID. If put throws, the exception is
            // only printed and the request is still sent with whatever params holds.
            params.put("dstDoctorUID", ApiClient.getAccount().getAppId());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // CachedRequest gets the "doctor/info" path, the value 1, the last refresh time from
        // LocalCache and the two listeners that handle success and failure.
        CachedRequest.request(getActivity(), params, "doctor/info", 1, new DoctorInfoResponseListener(this), new DoctorInfoErrorListener(this), LocalCache.getLastRefreshTime());
    }

    BroadcastReceiver pictureReceiver = new PictureUpdateReceiver(this);


    @Override
    public void onDestroy() {
        // This matches the registerReceiver call in bindViews, which registered on the same
        // activity.
        getActivity().unregisterReceiver(pictureReceiver);
        super.onDestroy();
    }

}

/*
 * Personal centre screen: it shows the logged-in user's account, nickname and head image, and a
 * menu whose entries and layout differ between pad and phone. The head image is read from a local
 * file. A signature tag, stored per phone number, makes Glide reload that file when the tag
 * changes. Tapping the head opens a bottom popup to take or pick a photo. The photo is cropped
 * square and compressed through TakePhoto, then sent to the server in takeSuccess. Server replies
 * reach onDataArrived as User objects, and the act code (17, 33 or 34) decides whether the image,
 * the nickname or a new image request follows.
 */
package com.elridex.activity.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TResult;
import com.elridex.activity.user.ChangePwdActivity;
import com.elridex.activity.user.UserManageActivity;
import com.elridex.base.BaseTakePhotoActivity;
import com.elridex.bean.User;
import com.elridex.custom.CircleImageView;
import com.elridex.custom.CommonPopupWindow;
import com.elridex.smarthome.R;
import com.elridex.tool.GlideApp;
import com.elridex.tool.GlideRequest;
import com.elridex.tool.UserTool;
import com.elridex.util.BitmapCompressor;
import com.elridex.util.CommandUtils;
import com.elridex.util.DeviceUtil;
import com.elridex.util.FileUtil;
import com.elridex.util.JYApplication;
import com.elridex.util.SPreferencesHelper;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class PersonalActivity extends BaseTakePhotoActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Binds each menu title. On pad it also turns rows 0 and 1 into info rows that show the phone
     * number and the nickname.
     */
    private static class MainAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        /**
         * Read once when the adapter is built; the row layout does not follow a later change in
         * the pad/phone mode.
         */
        private boolean isPadShow = DeviceUtil.isPadShow();

        private final int COLOR_BLACK = JYApplication.getContext().getResources().getColor(android.R.color.black);
        private final int COLOR_GARY = JYApplication.getContext().getResources().getColor(R.color.com_gray_level_5);

        public MainAdapter(@Nullable List<String> data) {
            super(R.layout.item_personal, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {

            if (isPadShow) {

                // Row 0 is the read-only account row: gray title, phone text and no forward arrow.
                // Row 1 shows the nickname beside its arrow. Rows 2 and up show only the title and
                // the arrow.
                int pos = helper.getLayoutPosition();

                helper.setVisible(R.id.iv_item_personal_forward, pos != 0);

                helper.setVisible(R.id.tv_item_personal_desc, pos == 0);
                helper.setVisible(R.id.tv_item_personal_desc_with_forward, pos == 1);

                // 颜色区分
                helper.setTextColor(R.id.tv_item_personal_title, pos == 0 ? COLOR_GARY : COLOR_BLACK);

                if (pos == 0) {
                    helper.setText(R.id.tv_item_personal_desc, UserTool.getUser().getPhone());
                } else if (pos == 1) {
                    helper.setText(R.id.tv_item_personal_desc_with_forward, UserTool.getUser().getName());
                }

            }

            helper.setText(R.id.tv_item_personal_title, item);

        }
    }

    @BindView(R.id.tv_personal_account) TextView mTvAccount;
    @BindView(R.id.tv_personal_nickname) TextView mTvNickName;
    @BindView(R.id.civ_head_image) CircleImageView mCIVUserHeadImage;
    @BindView(R.id.recyclerView) RecyclerView mRecyclerView;

    private List<String> mList;
    private MainAdapter mAdapter;
    private User mUser;
    private CommonPopupWindow mSelectHeadImageWayPWindow;
    private Bitmap mChangingBitmap;
    private ImageView mIvHeadBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mIsPasShow is inherited from the base activity and picks the landscape pad layout or the
        // phone layout.
        setContentView(mIsPasShow ? R.layout.activity_personal_land : R.layout.activity_personal);
        initUI();
        init();
    }

    @Override
    protected void initUI() {
        ButterKnife.bind(this);
        ((TextView) getViewById(R.id.tv_com_include_head_title)).setText("个人中心");

        // The blurred background view exists only on pad. On phone mIvHeadBg stays null and
        // setHeadBg does nothing.
        if (DeviceUtil.isPadShow()) {
            mIvHeadBg = getViewById(R.id.iv_personal_land_head_bg);
            mIvHeadBg.setOnClickListener(this);
        }
    }

    @Override
    protected void init() {
        // The order of these titles is what onItemClick's position switch depends on; reordering
        // either one without the other sends taps to the wrong action.
        if (DeviceUtil.isPadShow()) {
            // pad
            mList = Arrays.asList(new String[] {"当前账号", "修改昵称", "修改密码", "切换用户"});
        } else {
            // 手机
            mList = Arrays.asList(new String[] {"修改昵称", "修改密码", "用户管理", "切换用户"});
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MainAdapter(mList);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        User user = UserTool.getUser();
        mUser = user;
        mTvNickName.setText(user.getName());
        mTvAccount.setText(user.getPhone());

        // A stored tag for this phone number means a head image file exists locally. The tag is
        // used as the Glide signature so the cache entry changes whenever the tag does.
        String localHeadTag = SPreferencesHelper.getString(user.getPhone());
        if (localHeadTag != null) {
            GlideApp.with(this)
                    .load(Uri.fromFile(new File(FileUtil.getHeadFilePath(user.getPhone()))))
                    .signature(new ObjectKey(localHeadTag))
                    .into(mCIVUserHeadImage);

            setHeadBg(localHeadTag);
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Loads the same local head file as the avatar, blurs it and shows it as the pad header
     * background. It is keyed by the given tag so it refreshes along with the avatar.
     */
    private void setHeadBg(String localHeadTag) {
        if (mIvHeadBg != null) {
            User user = UserTool.getUser();
            GlideRequest<Drawable> request = GlideApp.with(this)
                    .load(Uri.fromFile(new File(FileUtil.getHeadFilePath(user.getPhone()))))
                    .signature(new ObjectKey(localHeadTag));

            RequestOptions options = new RequestOptions();

            // Blur radius 25 is applied as a bitmap transform, so the background is a heavily
            // blurred copy of the avatar.
            request.apply(RequestOptions.bitmapTransform(new BlurTransformation(25))).into(mIvHeadBg);
        }
    }

    @OnClick(R.id.civ_head_image) void clickHeadImage(){
        showSelectHeadImageWayPWindow();
    }

    private void showSelectHeadImageWayPWindow() {
        // The popup is built on first use and then reused. Its three buttons call back into this
        // activity's onClick.
        if (mSelectHeadImageWayPWindow == null) {
            mSelectHeadImageWayPWindow = new CommonPopupWindow(this, R.layout.view_select_head_image_way) {
                @Override
                public void initUI(View contentView) {
                    PersonalActivity.this.getViewById(contentView, R.id.bt_view_select_head_image_way_camera).setOnClickListener(PersonalActivity.this);
                    PersonalActivity.this.getViewById(contentView, R.id.bt_view_select_head_image_way_gallery).setOnClickListener(PersonalActivity.this);
                    PersonalActivity.this.getViewById(contentView, R.id.bt_view_select_head_image_cancel).setOnClickListener(PersonalActivity.this);
                }
            };
            // The popup spans the full screen width and is anchored to the bottom of the content
            // view.
            mSelectHeadImageWayPWindow.setWidthOfScreenRatio(1.f);
            mSelectHeadImageWayPWindow.setAnimationStyle(R.style.BottomDialogAnimation);
        }
        mSelectHeadImageWayPWindow.showAtLocation((View) getViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_view_select_head_image_way_camera:
                mSelectHeadImageWayPWindow.dismiss();
                // The popup is dismissed first, then TakePhoto captures and crops, writing to the
                // fixed temp file from getImageUri.
                configCompress(getTakePhoto()).onPickFromCaptureWithCrop(getImageUri(), getCropOptions());
                break;
            case R.id.bt_view_select_head_image_way_gallery:
                mSelectHeadImageWayPWindow.dismiss();
                configCompress(getTakePhoto()).onPickFromGalleryWithCrop(getImageUri(), getCropOptions());
                break;
            case R.id.bt_view_select_head_image_cancel:
                mSelectHeadImageWayPWindow.dismiss();
                break;
        }
    }
    private TakePhoto configCompress(TakePhoto takePhoto){
        // Luban compression bounds the result to 120x120 and a max size of 10 * 2048 = 20480.
        LubanOptions option = new LubanOptions.Builder()
                .setMaxHeight(120)
                .setMaxWidth(120)
                .setMaxSize(10 * 2048)
                .create();
        CompressConfig config = CompressConfig.ofLuban(option);
        config.enableReserveRaw(true);// 压缩后保留原图
        takePhoto.onEnableCompress(config,true);
        return takePhoto;
    }
    private Uri getImageUri() {
        // Every capture or pick writes to the same temp file, so each new head image overwrites
        // the previous one.
        File file = new File(FileUtil.getFilePath("SmartHome/temp/", "headImage.jpg"));
        FileUtil.createFilePath(file.getAbsolutePath());
        Uri imageUri = Uri.fromFile(file);
        return imageUri;
    }

    private CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        // The crop is forced to a 1:1 aspect. With setWithOwnCrop(false), TakePhoto's own cropper
        // is not used.
        builder.setAspectX(1).setAspectY(1);
        builder.setWithOwnCrop(false);
        return builder.create();

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // Pad positions: 0 opens user management, 1 edits the nickname, 2 changes the password, 3
        // clears state and returns to login.
        if (mIsPasShow) {
            switch (position) {
                case 0:
                    startActivity(new Intent(this, UserManageActivity.class)); // 用户管理
                    break;
                case 1:
                    showCommonEditNameDialog(); // 修改昵称
                    break;
                case 2:
                    startActivity(new Intent(this, ChangePwdActivity.class)); // 修改密码
                    break;
                case 3: {
                    // 切换用户
                    clearBeforeGoToLogin();
                    goToReLogin();
                    break;
                }
            }
        } else {
            // Phone positions follow the phone title list: 0 nickname, 1 password, 2 user
            // management, 3 switch user.
            switch (position) {
                case 0:
                    showCommonEditNameDialog(); // 修改昵称
                    break;
                case 1:
                    startActivity(new Intent(this, ChangePwdActivity.class)); // 修改密码
                    break;
                case 2:
                    startActivity(new Intent(this, UserManageActivity.class)); // 用户管理
                    break;
                case 3: {
                    // 切换用户
                    clearBeforeGoToLogin();
                    goToReLogin();
                    break;
                }
            }
        }
    }

    @Override
    public void onDataArrived(int dataType, Object result) {
        super.onDataArrived(dataType, result);

        switch (dataType) {
            case 1:
                User user = (User) result;
                switch (user.getAct()) {
                    // Act 17 carries a new image tag. It is applied only when the reply is for the
                    // logged-in user, so replies about other users do not replace this avatar.
                    case 17: {
                        if (UserTool.isLoginInUser(user.getPhone())) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    GlideApp.with(PersonalActivity.this)
                                            .load(Uri.fromFile(new File(FileUtil.getHeadFilePath(user.getPhone()))))
                                            .signature(new ObjectKey(user.getImagePath()))
                                            .into(mCIVUserHeadImage);
                                }
                            },500);

                            setHeadBg(user.getImagePath());
                        }
                    }
                    break;
                    case 33: {
                        // Act 33 for the logged-in user refreshes the header nickname. On pad, row
                        // 1 is also rebound, and its convert reads the name again from UserTool.
                        if (UserTool.isLoginInUser(user.getPhone())) {
                            mTvNickName.setText(mUser.getName());

                            if (mIsPasShow) {
                                // pad
                                mAdapter.notifyItemChanged(1);
                            }
                        }
                    }
                    break;
                    case 34: {
                        // Act 34 for the logged-in user asks the server for that user's head
                        // image.
                        if (UserTool.isLoginInUser(user.getPhone())) {
                            CommandUtils.sendGetSingleImgCmd(user.getPhone());
                        }
                    }
                    break;

                }
                break;
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        showToast("抱歉，获得图片失败");
    }

    @Override
    public void takeSuccess(TResult result) {
        // Sends the original photo file, which enableReserveRaw keeps, through BitmapCompressor
        // with argument 30, along with the tag currently stored for this phone number.
        String localHeadTag = SPreferencesHelper.getString(mUser.getPhone());
        CommandUtils.sendChangeSingleImgCmd(BitmapCompressor.Bitmap2Bytes(ImageUtils.getBitmap(result.getImage().getOriginalPath()),30), localHeadTag);
    }
}

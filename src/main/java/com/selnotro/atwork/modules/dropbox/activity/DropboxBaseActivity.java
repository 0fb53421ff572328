/*
 * Shared shell for the dropbox screens: it inflates activity_dropbox, binds the title bar, the tab
 * bar and one bottom bar per Mode, reads the owner type, ids, title and selection limit from the
 * launching intent, and registers a local receiver that reports dropbox errors. Subclasses add
 * fragments and set currentFragment. The title and bottom buttons then pass their actions to that
 * fragment, but only when it is a MyFileFragment. setMode stores the mode, toggles the views and
 * tells the fragment to switch. Picked files live in the static selectedFiles list, which
 * toggleSelect, isSelectionFull and updateSelectionStats read and change together.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.foreverht.db.service.repository.VoipMeetingRepository;
import com.selnotro.theme.manager.ThemeColors;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.dialog.AlertDialogBuilder;
import com.selnotro.atwork.manager.DropboxApi;
import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.infrastructure.model.file.FileEntry;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingGroup;
import com.selnotro.atwork.infrastructure.utils.DensityUtils;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.NetworkUtils;
import com.selnotro.atwork.modules.dropbox.component.SortedFileTypePopup;
import com.selnotro.atwork.modules.dropbox.listeners.MyFileFragment;
import com.selnotro.atwork.modules.dropbox.listeners.OrgFileFragment;
import com.selnotro.atwork.modules.file.activity.FileSelectActivity;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.selnotro.atwork.support.FragmentSwitcher;
import com.selnotro.atwork.utils.DrawableUtils;
import com.selnotro.atwork.utils.ErrorHandler;
import com.selnotro.atwork.utils.FileSizeFormatter;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.utils.ToastUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Dropbox相关Activity的基类
 * 主要包含:
 * 1 设置返回的图标
 * 2 设置筛选、查询和上传的图标
 * 3 我的文件夹 和 组织文件夹切换
 * 4 进入选择模式后, 标题中新增btn
 * 5 删除 和 移动 的按钮
 */

public abstract class DropboxBaseActivity extends AtworkBaseActivity {


    /**
     * Current screen mode. onBackPressed, updateTitleVisibility and setIconLayoutVisible read it,
     * and both setMode and updateModeViews write it.
     */
    public Mode mode = Mode.Normal;

    /**
     * Select and Send both put the fragment into select mode, and Move and Copy both show the move
     * bottom bar; Send alone shows the selection statistics bar.
     */
    public enum Mode implements Serializable {
        Normal, Select, Move, Copy, Send
    }

    /**
     * Filled from the intent extras in readIntentExtras and passed on to filter, search and
     * upload, so those screens act on the same owner and domain.
     */
    public Dropbox.DropboxOwnerType sourceType;
    public String sourceId;
    public String domainId;
    public String mRootName;
    //已经选择的文件
    public static List<Dropbox> selectedFiles = new ArrayList<>();

    private View dropboxBottomLayout;
    public View fragmentPagerLayout;
    public TextView titleName, subTitleName;
    protected View orgSwitchLayout;
    public TextView myFileBtn, orgFileBtn;
    /*选择模式*/
    private View selectModeBottomLayout;
    public TextView delBtn, moveBtn;
    /*移动模式*/
    public View moveModeBottomLayout;
    public TextView newFolderBtn, moveToBtn;

    public View titleLayout;

    public TextView doneBtn, cancelBtn;


    private ImageView filterBtn, searchBtn;
    /*底部选择文件统计*/
    public View selectFileStatisticsLayout;
    public TextView fileSelectedSize;
    public Button sendBtn;
    public ImageView backBtn, uploadBtn;

    public View iconLayout;   //包含fileter uplaod search
    public View dropboxLayout;

    /**
     * Set by subclasses. Every title and bottom button, upload, result forwarding and back
     * handling checks its type.
     */
    public Fragment currentFragment;
    public MyFileFragment myFileFragment;
    public OrgFileFragment orgFileFragment;
    public FragmentSwitcher fragmentSwitcher;

    /**
     * Default of 9, replaced by KEY_INTENT_SELECT_MAX (which also falls back to 9) in
     * readIntentExtras; isSelectionFull compares selectedFiles.size() against it.
     */
    public int maxSelectNum = 9;
    /**
     * Passed to SortedByFileTypeActivity from the filter popup; it starts empty.
     */
    public String path = "";

    /**
     * Files picked for upload. They are held between onActivityResult and the mobile-network
     * confirm dialog, and the dialog's cancel button sets this to null.
     */
    public List<FileEntry> fileList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: bindViews must run before initBottomDrawables and readIntentExtras,
        // which set drawables and text on those views. The receiver registered last is removed in
        // onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dropbox);

        bindViews();
        initBottomDrawables();
        readIntentExtras();
        bindListeners();
        registerErrorReceiver();
    }

    /**
     * 初始化控件
     */
    private void bindViews() {
        dropboxLayout = findViewById(R.id.dropbox_layout);
        // Child buttons are looked up inside their containers, so each container id must exist in
        // activity_dropbox or the nested findViewById calls throw.
        backBtn = (ImageView)findViewById(R.id.back_btn);

        iconLayout = findViewById(R.id.icon_layout);
        filterBtn = (ImageView) iconLayout.findViewById(R.id.filter_btn);
        searchBtn = (ImageView) iconLayout.findViewById(R.id.search_btn);
        uploadBtn = (ImageView) iconLayout.findViewById(R.id.upload_btn);

        dropboxBottomLayout = findViewById(R.id.dropbox_bottom_layout);
        titleName = (TextView) findViewById(R.id.title_name);
        subTitleName = (TextView) findViewById(R.id.sub_title_name);

        orgSwitchLayout = findViewById(R.id.org_switch_layout);
        myFileBtn = (TextView) orgSwitchLayout.findViewById(R.id.my_file_btn);
        orgFileBtn = (TextView) orgSwitchLayout.findViewById(R.id.org_file_btn);

        selectModeBottomLayout = findViewById(R.id.select_mode_bottom_layout);
        delBtn = (TextView) selectModeBottomLayout.findViewById(R.id.del_btn);
        moveBtn = (TextView) selectModeBottomLayout.findViewById(R.id.move_btn);

        moveModeBottomLayout = findViewById(R.id.move_mode_bottom_layout);
        newFolderBtn = (TextView) moveModeBottomLayout.findViewById(R.id.new_folder_btn);
        moveToBtn = (TextView) moveModeBottomLayout.findViewById(R.id.move_to_btn);

        titleLayout = findViewById(R.id.title_layout);
        doneBtn = (TextView) titleLayout.findViewById(R.id.done_btn);
        cancelBtn = (TextView) titleLayout.findViewById(R.id.cancel_btn);

        fragmentPagerLayout = findViewById(R.id.fragment_pager_layout);
        selectFileStatisticsLayout = findViewById(R.id.select_file_statistics_layout);
        fileSelectedSize = (TextView) selectFileStatisticsLayout.findViewById(R.id.file_selected_size);
        sendBtn = (Button) selectFileStatisticsLayout.findViewById(R.id.send_btn);
    }

    /**
     * An empty set of selected codes greys out delete and move and makes them unclickable.
     * Otherwise delete gets the red selected icon and move gets the skin icon in the theme's
     * primary color, and both become clickable. All icons are 30dp squares.
     */
    public void updateSelectButtons(Set<String> mSelectedFileCodes){
        int iconWidth = DensityUtils.dip2px(this, 30.0F);
        Drawable deleteDrawable;
        int deleteTextColor;
        Drawable moveDrawable;
        int  moveTextColor;
        if(ListUtils.isEmpty(mSelectedFileCodes)){

            deleteDrawable = ContextCompat.getDrawable(this, R.mipmap.icon_del_file_unselected);
            deleteTextColor = ContextCompat.getColor(this,R.color.dropbox_hint_text_color);

            moveDrawable = ContextCompat.getDrawable(this, R.mipmap.file_move_unselected);
            moveTextColor = ContextCompat.getColor(this,R.color.dropbox_hint_text_color);
            delBtn.setClickable(false);
            moveBtn.setClickable(false);

        } else {

            deleteDrawable = ContextCompat.getDrawable(this, R.mipmap.icon_del_file_selected);
            deleteTextColor = ContextCompat.getColor(this,R.color.red_lock);

            moveDrawable = DrawableUtils.getSkinDrawable(this,"file_move");
            moveTextColor = ThemeColors.getPrimaryColor();
            delBtn.setClickable(true);
            moveBtn.setClickable(true);
        }
        // setCompoundDrawables does not size drawables itself, so their bounds must be set first
        // or the icon would draw with no size.
        deleteDrawable.setBounds(0, 0, iconWidth, iconWidth);
        delBtn.setCompoundDrawables(null, deleteDrawable, null, null);

        // The skin drawable may be null; the move button then keeps its previous icon and only its
        // text color changes.
        if(null !=moveDrawable){
            moveDrawable.setBounds(0, 0, iconWidth, iconWidth);
            moveBtn.setCompoundDrawables(null, moveDrawable, null, null);
        }

        delBtn.setTextColor(deleteTextColor);
        moveBtn.setTextColor(moveTextColor);

    }

    /**
     * 初始化下方的drawables
     */
    private void initBottomDrawables() {

        ViewUtils.scaleView(titleLayout, 1.3F);
        Drawable createNewFolderDrawable = DrawableUtils.getSkinDrawable(DropboxBaseActivity.this,"file_create_new_floder");
        Drawable moveToDrawable = DrawableUtils.getSkinDrawable(DropboxBaseActivity.this,"file_move_to");


        int iconWidth = DensityUtils.dip2px(this, 30.0F);
        // Skin drawables may be missing; in that case the button keeps the icon from the layout.
        if(null != createNewFolderDrawable){
            createNewFolderDrawable.setBounds(0, 0, iconWidth, iconWidth);
            newFolderBtn.setCompoundDrawables(null, createNewFolderDrawable, null, null);
        }

        if(null != moveToDrawable){
            moveToDrawable.setBounds(0, 0, iconWidth, iconWidth);
            moveToBtn.setCompoundDrawables(null, moveToDrawable, null, null);
        }
        // Filter, search and upload start hidden through KeyboardUtils.hideView; setSearchVisible
        // changes only the search button.
        hideIconButtons();
    }

    private void hideIconButtons() {
        KeyboardUtils.hideView(filterBtn);
        KeyboardUtils.hideView(searchBtn);
        KeyboardUtils.hideView(uploadBtn);
    }

    /**
     * 读取传过来的数据
     */
    private void readIntentExtras() {
        // A missing extra leaves domainId, sourceId, sourceType and mRootName null, and the limit
        // falls back to 9. Title and subtitle are set only when non-empty, and the subtitle view
        // is made visible only then, so otherwise the layout's defaults stay.
        domainId = getIntent().getStringExtra("KEY_INTENT_DOMAIN_ID");
        sourceId = getIntent().getStringExtra("KEY_INTENT_SOURCE_ID");
        sourceType = (Dropbox.DropboxOwnerType) getIntent().getSerializableExtra("KEY_INTENT_SOURCE_TYPE");
        maxSelectNum = getIntent().getIntExtra("KEY_INTENT_SELECT_MAX", 9);
        mRootName = getIntent().getStringExtra("KEY_INTENT_TITLE");
        if (!TextUtils.isEmpty(mRootName)) {
            titleName.setText(mRootName);
        }
        String subtitle = getIntent().getStringExtra("KEY_INTENT_SUB_TITLE");
        if (!TextUtils.isEmpty(subtitle)) {
            subTitleName.setVisibility(View.VISIBLE);
            subTitleName.setText(subtitle);
        }
    }

    /**
     * 设置title
     */
    public void setPageTitle(String title) {
        // An empty title falls back to mRootName from the intent. A non-empty one counts as custom
        // and is passed as true to setSearchVisible, which sets the search button to GONE; the
        // root title passes false, which shows it.
        boolean isCustomTitle = false;
        if (TextUtils.isEmpty(title)) {
            title = mRootName;
        } else {
            isCustomTitle = true;
        }
        titleName.setText(title);
        setSearchVisible(isCustomTitle);

    }

    public void setSearchVisible(boolean visible) {
        if (visible) {
            searchBtn.setVisibility(View.GONE);
        } else {
            searchBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定事件处理
     */
    private void bindListeners() {
        //空的点击事件, 拦截点击
        dropboxBottomLayout.setOnClickListener(v -> {
        });
        // The title back arrow goes through onBackPressed, so it follows the same mode-aware path
        // as the hardware key.
        backBtn.setOnClickListener(v -> onBackPressed());
        filterBtn.setOnClickListener(v -> {
            SortedFileTypePopup popup = new SortedFileTypePopup(this);
            // Icons match the string array by index, so the array and these seven icons must stay
            // the same length and in the same order.
            List<String> fileTypes = Arrays.asList(getResources().getStringArray(R.array.dropbox_sorted_file_type));
            List<Integer> fileTypeIcons = new ArrayList<>();
            fileTypeIcons.add(Integer.valueOf(R.mipmap.icon_dropbox_file));
            fileTypeIcons.add(Integer.valueOf(R.mipmap.icon_dropbpx_achive));
            fileTypeIcons.add(Integer.valueOf(R.mipmap.icon_dropbox_image));
            fileTypeIcons.add(Integer.valueOf(R.mipmap.icon_dropbox_video));
            fileTypeIcons.add(Integer.valueOf(R.mipmap.icon_dropbox_audio));
            fileTypeIcons.add(Integer.valueOf(R.mipmap.icon_dropbox_app));
            fileTypeIcons.add(Integer.valueOf(R.mipmap.icon_dropbox_others));
            popup.setFileTypes(fileTypes, fileTypeIcons);
            popup.setPopItemOnClickListener((title, position) -> {
                // Popup positions start at 0, while Dropbox.FileType.valueOf gets position + 1, so
                // the first entry (position 0) asks for type value 1.
                startActivity(SortedByFileTypeActivity.createIntent(this, Dropbox.FileType.valueOf(position + 1), sourceType,
                        sourceId, domainId, path));
                popup.dismiss();
            });
            popup.toggleDropDown(titleLayout);
        });
        searchBtn.setOnClickListener(v -> {
            // The meeting group looked up by sourceId is handed to the search screen. The search
            // result comes back with request code 2, and the manager flag is copied from this
            // activity's own intent.
            VoipMeetingGroup meetingGroup = VoipMeetingRepository.getInstance().queryById(sourceId);
            startActivityForResult(DropboxSearchActivity.createIntent(this, domainId, sourceType, sourceId, meetingGroup)
                    .putExtra("KEY_INTENT_MANAGER", getIntent().getBooleanExtra("KEY_INTENT_MANAGER", false)), 2);
        });
        // Request code 1 marks a file-picker result for upload in onActivityResult.
        uploadBtn.setOnClickListener(v ->
                startActivityForResult(FileSelectActivity.createIntent(this, FileSelectActivity.SelectMode.UPLOAD, false), 1));

        doneBtn.setOnClickListener(v -> {
            if (currentFragment instanceof MyFileFragment) {
                ((MyFileFragment) currentFragment).selectAll();
            }
        });
        // The mode is reset to Normal first, then the fragment's selection is cleared.
        cancelBtn.setOnClickListener(v -> {
            setMode(Mode.Normal);
            if (currentFragment instanceof MyFileFragment) {
                ((MyFileFragment) currentFragment).clearSelected();
            }
        });

        // Delete, move, new folder and move-to do nothing when the org fragment is current.
        delBtn.setOnClickListener(v -> {
            if (currentFragment instanceof MyFileFragment) {
                ((MyFileFragment) currentFragment).deleteSelected();
            }
        });
        moveBtn.setOnClickListener(v -> {
            if (currentFragment instanceof MyFileFragment) {
                ((MyFileFragment) currentFragment).moveSelected();
            }
        });

        newFolderBtn.setOnClickListener(v -> {
            if (currentFragment instanceof MyFileFragment) {
                ((MyFileFragment) currentFragment).createNewFolder();
            }
        });
        moveToBtn.setOnClickListener(v -> {
            if (currentFragment instanceof MyFileFragment) {
                ((MyFileFragment) currentFragment).moveToCurrentFolder();
            }
        });
    }


    /************************************上传处理******************************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 1 is the file picker: on mobile data the user confirms first, otherwise the upload
        // starts at once. Code 2 is search: the chosen directory opens in the my-file fragment.
        // Any other code, or a non-OK result for 1 or 2, goes to the current fragment, so
        // fragments can start their own requests with other codes.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) { //点击了上传文件

            this.fileList = (List<FileEntry>)data.getSerializableExtra("GET_FILE_LIST_FLAG");
            if (NetworkUtils.isMobileNetwork(this)) {
                showUploadConfirmDialog();
            } else {
                uploadFiles();
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) { //点击了搜索按钮

            if (data != null) {
                Dropbox dir = (Dropbox) data.getParcelableExtra("KEY_INTENT_SEARCH_DIR_SELECT");
                myFileFragment.openDirectory(dir);
            }
        } else { //交给当前fragment处理
            if(currentFragment!=null){
                currentFragment.onActivityResult(requestCode,resultCode,data);
            }
        }
    }

    /**
     * 弹出移动网络提醒
     */
    public void showUploadConfirmDialog() {

        // The dialog cannot be dismissed by tapping outside or pressing back, so the user must
        // pick confirm, which uploads, or cancel, which drops the pending fileList.
        final AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setTitleText(R.string.upload_continue);
        dialog.setCancelable(false);
        dialog.setContentText(R.string.mobile_network_warning);
        dialog.setConfirmText(R.string.ok);
        dialog.setCancelText(R.string.cancel);

        dialog.setConfirmListener(clickedDialog -> {
            uploadFiles();
            dialog.dismiss();
        });

        dialog.setCancelListener(clickedDialog -> {
            fileList = null;
            dialog.dismiss();
        });
        dialog.initButtons();
        dialog.initContent();

        dialog.show();
    }

    /**
     * 选择文件上传
     */
    public void uploadFiles() {
        //上传文件
        if (currentFragment instanceof MyFileFragment) {

            // Every picked file is checked against the maximum upload size for this owner. One
            // file over the limit stops the check, and nothing from the batch is uploaded. Uploads
            // start only when the my-file fragment is current.
            boolean canUpload = true;
            for(FileEntry fileEntry : this.fileList){

                if(!DropboxApi.getInstance().checkFileSize(fileEntry.size, DropboxApi.getInstance().getMaxUploadSize(this, sourceId, sourceType))){

                    canUpload = false;
                    break;
                }
            }

            if(canUpload){

                ((MyFileFragment) currentFragment).uploadFiles(this.fileList, this.domainId, sourceId, sourceType);
            }
        }

    }

    /*************************************** fragment 的mode调用区域*******************************************/

    public void setMode(Mode mode) {
        // Order: store the mode, update the title and bottom views, then tell the fragment. Normal
        // turns select off and restores normal, Select and Send turn select on, and Move and Copy
        // turn select off and switch the fragment to move.
        this.mode = mode;
        updateTitleVisibility();
        updateModeViews(mode);
        switch (mode) {
            case Normal:
                setNormalMode();
                break;
            case Send:
            case Select:
                setSelectMode();
                break;
            case Move:
            case Copy:
                setMoveMode();
                break;
        }
    }

    /**
     * 普通模式样式
     */
    public void setNormalMode() {
        switchFragmentSelectMode(false);
        switchFragmentNormalMode();
    }

    /**
     * 选择模式样式
     */
    public void setSelectMode() {
        switchFragmentSelectMode(true);
    }

    /**
     * 移动模式样式
     */
    public void setMoveMode() {
        switchFragmentSelectMode(false);
        switchFragmentMoveMode();

    }

    /** Only the my-file list, with no "my files / org files" tabs. */
    protected void showMyFileOnly() {
        // Used by subclasses in place of a tabbed pager: it hides the tab bar and always creates a
        // new MyFileFragment and switcher. updateModeViews makes the tab bar visible again
        // whenever the mode becomes Normal.
        orgSwitchLayout.setVisibility(View.GONE);
        myFileFragment = new MyFileFragment();
        currentFragment = myFileFragment;
        fragmentSwitcher = new FragmentSwitcher(this, R.id.dropbox_layout);
        fragmentSwitcher.addFragment(myFileFragment, MyFileFragment.class.getSimpleName());
    }

    public void updateModeViews(Mode mode) {
        this.mode = mode;
        // The tab bar shows only in Normal, the select bar only in Select, the move bar in Move or
        // Copy, and the statistics bar only in Send.
        orgSwitchLayout.setVisibility(this.mode.equals(Mode.Normal) ? View.VISIBLE : View.GONE);
        selectModeBottomLayout.setVisibility(this.mode.equals(Mode.Select) ? View.VISIBLE : View.GONE);
        moveModeBottomLayout.setVisibility(this.mode.equals(Mode.Move) || this.mode.equals(Mode.Copy) ? View.VISIBLE : View.GONE);
        if(mode.equals(Mode.Copy) || mode.equals(Mode.Move)){
            // Move labels the button with move-to-current-folder and the file_move_to icon; Copy
            // uses save-to-current-folder and file_save_to.
            String copToModeText = mode.equals(Mode.Move) ? getString(R.string.move_to_current_folder) : getString(R.string.save_to_current_folder);
            moveToBtn.setText(copToModeText);

            Drawable drawable ;
            if(mode.equals(Mode.Move)){
                drawable = DrawableUtils.getSkinDrawable(this,"file_move_to");
            }else {
                drawable = DrawableUtils.getSkinDrawable(this,"file_save_to");
            }

            int iconWidth = DensityUtils.dip2px(this, 30.0F);
            if(null != drawable){
                drawable.setBounds(0, 0, iconWidth, iconWidth);
                moveToBtn.setCompoundDrawables(null, drawable, null, null);
            }
        }
        selectFileStatisticsLayout.setVisibility(this.mode.equals(Mode.Send) ? View.VISIBLE : View.GONE);
    }

    public void updateTitleVisibility() {
        // Select mode swaps the back arrow for cancel and done, and the filter/search/upload group
        // shows only in Normal.
        cancelBtn.setVisibility(this.mode.equals(Mode.Select) ? View.VISIBLE : View.GONE);
        doneBtn.setVisibility(this.mode.equals(Mode.Select) ? View.VISIBLE : View.GONE);
        backBtn.setVisibility(this.mode.equals(Mode.Select) ? View.GONE : View.VISIBLE);
        iconLayout.setVisibility(this.mode.equals(Mode.Normal) ?  View.VISIBLE:View.GONE);
    }

    public void switchFragmentSelectMode(boolean isSelectMode) {

        // Only MyFileFragment takes mode changes, so with a null or org fragment this and the two
        // methods below do nothing.
        if(null != currentFragment){

            if(currentFragment instanceof MyFileFragment){

                ((MyFileFragment)currentFragment).changeSelectMode(isSelectMode? Mode.Select: Mode.Normal);
            }
        }
    }

    public void switchFragmentMoveMode() {

        if(null != currentFragment){

            if(currentFragment instanceof MyFileFragment){

                ((MyFileFragment)currentFragment).changeMoveMode(Mode.Move);
            }
        }
    }

    public void switchFragmentNormalMode() {

        if(null != currentFragment){

            if(currentFragment instanceof MyFileFragment){

                ((MyFileFragment)currentFragment).changeNormalMode(Mode.Normal);
            }
        }
    }

    /**
     * 超过最大选择数量
     */
    public boolean isSelectionFull() {
        boolean isSelectionFull = false;

        // With the default limit of 9, a tenth pick sees size 9 >= 9, so the limit toast appears
        // and this returns true. The toast shows each time the result is true.
        if (selectedFiles.size() >= maxSelectNum) {
            ToastUtils.showToast(R.string.max_select_file_num, maxSelectNum);
            isSelectionFull = true;
        }
        return isSelectionFull;
    }

    /**
     * 切换文件的选中状态
     */
    public void toggleSelect(Dropbox dropbox, Set<String> selectedFileCodes) {

        // Membership is decided by mFileId, not by object identity, so another Dropbox instance
        // for the same file deselects it. The caller's code set is kept in step with
        // selectedFiles. When the list is full, neither changes and the stats are not refreshed.
        if (isSelected(dropbox)) {
            removeSelected(dropbox);
            if(selectedFileCodes.contains(dropbox.mFileId)){
                selectedFileCodes.remove(dropbox.mFileId);
            }
        } else {

            if (isSelectionFull()) {
                return;
            }
            selectedFiles.add(dropbox);
            selectedFileCodes.add(dropbox.mFileId);
        }

        updateSelectionStats();

    }

    /*判断是否被选择了*/
    private boolean isSelected(Dropbox dropbox) {
        for (Dropbox d : selectedFiles) {
            if (d.mFileId.equals(dropbox.mFileId)) {
                return true;
            }
        }
        return false;
    }

    /*去掉选中的*/
    private void removeSelected(Dropbox dropbox) {
        Dropbox dropboxToRemove = null;
        // The whole list is scanned and the last match is kept, so only one entry per id is
        // removed.
        for (Dropbox d : selectedFiles) {
            if (d.mFileId.equals(dropbox.mFileId)) {
                dropboxToRemove = d;
            }
        }

        if (dropboxToRemove != null) {
            selectedFiles.remove(dropboxToRemove);
        }
    }

    /********************************* Tab 变灰 *****************************************/
    public void selectTab(int index) {

        // Index 0 highlights the my-file tab and any other value highlights the org tab. The
        // selected icon comes from the skin with a bundled mipmap as fallback, and the selected
        // text uses the theme's primary color.
        int iconWidth = DensityUtils.dip2px(this, 30.0F);

        Drawable myFileDrawable;
        int myFileFontColor;
        Drawable orgFileDrawable;
        int orgFileFontColor;

        if (index == 0) {   //选中我的文件夹

            myFileFontColor = ThemeColors.getPrimaryColor();
            orgFileFontColor = ContextCompat.getColor(this,R.color.dropbox_hint_text_color);

            myFileDrawable =  DrawableUtils.getSkinDrawable(this, "my_file_selected");
            if(null ==myFileDrawable){
                myFileDrawable = ContextCompat.getDrawable(this, R.mipmap.my_file_selected);
            }
            orgFileDrawable = ContextCompat.getDrawable(this, R.mipmap.org_file_unselected);
        } else {
            myFileFontColor =ContextCompat.getColor(this,R.color.dropbox_hint_text_color);
            orgFileFontColor =ThemeColors.getPrimaryColor();

            myFileDrawable = ContextCompat.getDrawable(this, R.mipmap.my_file_unselected);
            orgFileDrawable =  DrawableUtils.getSkinDrawable(this, "org_file_selected");
            if(null ==orgFileDrawable){
                orgFileDrawable = ContextCompat.getDrawable(this, R.mipmap.org_file_selected);
            }
        }

        myFileDrawable.setBounds(0, 0, iconWidth, iconWidth);
        orgFileDrawable.setBounds(0, 0, iconWidth, iconWidth);
        myFileBtn.setCompoundDrawables(null, myFileDrawable, null, null);
        orgFileBtn.setCompoundDrawables(null, orgFileDrawable, null, null);

        orgFileBtn.setTextColor(orgFileFontColor);
        myFileBtn.setTextColor(myFileFontColor);
    }

    /**
     * 更新选择的文件信息
     */
    public void updateSelectionStats() {
        // Sums mFileSize of all non-null picks into a long: for example, 1024 and 2048 bytes give
        // 3072, which FileSizeFormatter formats.
        long totalSize = 0;

        for (Dropbox d : selectedFiles) {
            if (d != null) {
                totalSize = totalSize + d.mFileSize;
            }
        }
        fileSelectedSize.setText(String.format(getString(R.string.already_select), FileSizeFormatter.formatSize(totalSize)));

        // With no picks the button shows the plain send label. Otherwise the label is followed by
        // the count over the limit, for example "(2/9)".
        if (selectedFiles.isEmpty()) {
            sendBtn.setText(getString(R.string.button_send));
            sendBtn.setTextColor(getResources().getColor(R.color.common_text_color_999));
            sendBtn.setBackgroundResource(R.mipmap.icon_unsend_btn_bg);
        } else {
            sendBtn.setText(getString(R.string.button_send) + "(" + selectedFiles.size() + "/" + maxSelectNum + ")");
            sendBtn.setTextColor(getResources().getColor(R.color.white));
            sendBtn.setBackgroundResource(R.mipmap.icon_send_btn_bg);

        }

    }


    public void setIconLayoutVisible(boolean visible) {
        // Select mode wins: the icon group stays hidden there even when visible is true.
        iconLayout.setVisibility((mode.equals(Mode.Select) || !visible) ? View.GONE:View.VISIBLE);
    }
    /**
     * 注册错误广播的接收
     */
    private void registerErrorReceiver() {
        // Registered with LocalBroadcastManager, so only broadcasts sent in-process through it
        // arrive; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(errorReceiver, new IntentFilter("ACTION_FILTER_ERR_CODE"));
    }

    public BroadcastReceiver errorReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing code arrives as -1. SHOW_ERROR defaults to true, so a sender must set it
            // to false to suppress handling.
            int errorCode = intent.getIntExtra("ERROR_CODE", -1);
            boolean show = intent.getBooleanExtra("SHOW_ERROR", true);
            if (show) {
                ErrorHandler.handleError(ErrorHandler.ErrorType.Dropbox, errorCode, "");

            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(errorReceiver);
    }


    public static final void sendDataFreshBroadcast() {
        // Sent through the application context, so it works without an activity instance; nothing
        // in this class listens for ACTION_DROPBOX_DATA_FRESH.
        LocalBroadcastManager.getInstance(AtworkApplication.appContext).sendBroadcast(new Intent("ACTION_DROPBOX_DATA_FRESH"));

    }
}

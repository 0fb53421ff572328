/*
 * Implements a chat input bar that swaps between a text field and a hold-to-talk voice button and
 * forwards every user action to a ChatDetailInputListener. A text watcher keeps currentIndex
 * current, toggles the send and more buttons, runs link matching and opens the @ picker;
 * insertEmoji then uses currentIndex, pendingDeleteIndex and insertPosition to splice names or
 * faces in, and resetMention clears that state between picks. The voice button's touch handler
 * reports start, end, discard and cancel, and starts a sampler on a two-thread scheduled executor
 * that records finger movement every 500 ms and reports an idle recording after 3 s. Several
 * callbacks call the listener without a null check, so it should be set before the user types or
 * taps.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.permissions.PermissionManager;
import com.selnotro.atwork.infrastructure.permissions.PermissionCallback;
import com.selnotro.atwork.infrastructure.utils.LogUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.listener.SimpleTextWatcher;
import com.selnotro.atwork.modules.chat.listener.ChatDetailInputListener;
import com.selnotro.atwork.modules.chat.voice.BurnModeUtil;
import com.selnotro.atwork.modules.chat.voice.LinkMatchUtil;
import com.selnotro.atwork.modules.voip.util.VoipMeetingUtil;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ToastUtils;
import com.selnotro.atwork.utils.AtworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class ChatDetailInputView extends RelativeLayout {


    private static final String TAG = ChatDetailInputView.class.getSimpleName();
    ChatDetailInputListener chatDetailInputListener;

    EditText inputText;
    private TextView sendButton;
    private TextView voiceButton;
    ImageView moreButton;
    private ImageView voiceSwitchButton;
    private ImageView burnButton;
    private ImageView faceButton;
    Fragment mFragment;
    private ImageView keyboardServiceButton;
    private View divider;
    private LinkMatchUtil.LinkMatchListener linkMatchListener;
    /**
     * Set on ACTION_MOVE when the finger is above the voice button and cleared when it moves back;
     * ACTION_UP reads it to choose recordDiscard over recordEnd.
     */
    boolean mCancel = false;
    /**
     * 按下间隔过短时忽略本次触摸
     */
    boolean ignoreTouch = false;
    /**
     * Static, so every instance shares it; ACTION_UP and ACTION_CANCEL update it, and ACTION_DOWN
     * compares it with the current time to enforce the 400 ms gap.
     */
    public static long lastRecordTime;

    private ScheduledFuture recordTask;
    /**
     * Runs the sampling task off the UI thread; it is shut down on detach and rebuilt on attach,
     * because a shut-down ExecutorService cannot accept new tasks.
     */
    private ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);

    /**
     * Size of touchYs seen at the previous sampling tick; 0 makes the next tick take the current
     * size as its baseline.
     */
    private int lastSampleCount = 0;
    /**
     * One entry per 500 ms tick: the latest touch Y if new touch events arrived since the last
     * tick, otherwise -1.
     */
    private List<Float> amplitudes = new ArrayList<>();
    /**
     * Every touch event on the voice button appends its Y here; the sampler compares its size
     * between ticks to detect movement.
     */
    List<Float> touchYs = new ArrayList<>();
    ChatInputType inputType;
    ServiceModeListener serviceModeListener;
    /**
     * 0 while the face button shows the emoji icon, 1 while it shows the keyboard icon; the face
     * button's click handler branches on it.
     */
    int inputMode = 0;

    /**
     * 当前展示@选择器
     */
    public boolean mentionShown = false;
    /**
     * 当前正在的输入的位置 默认是0
     */
    private int currentIndex = 0;
    /**
     * 因为添加人名的时候会把@也添加上 所有删除一个指定位置的@
     */
    private int pendingDeleteIndex = 0;
    /**
     * 是否要替换原有的人名
     */
    public boolean replacingMention = false;
    /**
     * 是否直接在光标后插入@
     */
    public boolean insertAtCursor = false;

    /**
     * While replacing a mention, the first insert goes at currentIndex and clears this flag; later
     * inserts continue at insertPosition.
     */
    private boolean firstInsert = true;
    /**
     * End of the text inserted so far during mention replacement, advanced by each insert's
     * length.
     */
    private int insertPosition = 0;

    private RelativeLayout rootLayout;

    /**
     * initViews must run before initListeners because the listeners are attached to the inflated
     * children; switchToText(false) starts in text mode without asking for the soft keyboard.
     */
    public ChatDetailInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initViews();
        initListeners();
        setClickable(true);
        switchToText(false);
    }

    /**
     * 在光标位置插入表情
     */
    public void insertEmoji(SpannableString face) {
        int selectionIndex = 0;

        Editable editable = inputText.getText();

        // -1 means the pending character was already removed; any other value is moved to just
        // past where this face will land.
        if (pendingDeleteIndex != -1) {
            pendingDeleteIndex = currentIndex + face.toString().length();

        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // 需要把现在的内容都添加进去
        builder.append(editable);

        if (replacingMention) {

            if (firstInsert) {
                builder.insert(currentIndex, face);
                selectionIndex = currentIndex + face.toString().length();
                insertPosition = selectionIndex;
                firstInsert = false;
            } else {
                builder.insert(insertPosition, face);
                insertPosition += face.toString().length();
            }

            if (pendingDeleteIndex != -1) {
                // Removes exactly one character, and only on the first pass after a reset.
                builder.delete(pendingDeleteIndex, pendingDeleteIndex + 1);
                pendingDeleteIndex = -1;
            }
        } else if (insertAtCursor) {
            //直接在当前光标后插入字符串
            builder.insert(inputText.getSelectionStart(), face);
        } else {
            //在指定光标后插入字符串  然后删除
            builder.insert(currentIndex, face);
            // Removes the character pushed right by the insert, using the index computed at the
            // top of the method.
            builder.delete(pendingDeleteIndex, pendingDeleteIndex + 1);
        }

        // Setting the whole text fires the text watcher again, which can reach checkAtMention for
        // the new content.
        inputText.setText(builder);
    }

    /**
     * 重置at相关变量状态
     */
    public void resetMention() {

        replacingMention = false;
        firstInsert = true;
        pendingDeleteIndex = 0;
        insertPosition = 0;
        mentionShown = false;
    }


    private int fullHeight = 0;
    private boolean needHeightMeasure = true;
    private Context mContext;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A shut-down executor would reject the task in startRecordSampling, so a view detached
        // and reattached gets a fresh pool here.
        if (executor.isShutdown()) {
            executor = Executors.newScheduledThreadPool(2);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The task is cancelled before shutdownNow, which also interrupts anything still running
        // on the pool.
        stopRecordSampling();
        executor.shutdownNow();
        super.onDetachedFromWindow();
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Only the first layout is captured; the voice switch later pins the view to this height
        // and sets it back to WRAP_CONTENT for text.
        if (needHeightMeasure) {
            fullHeight = getHeight();
            needHeightMeasure = false;
        }

    }

    public void setFragment(BaseFragment fragment) {
        this.mFragment = fragment;
    }

    public EditText getEmojiIconEditText() {
        return inputText;
    }

    private void initListeners() {

        keyboardServiceButton.setOnClickListener(v -> {
            if (serviceModeListener != null) {
                serviceModeListener.onServiceClick();
            }
        });

        inputText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);

                // 当不替换的时候 默认不会小于0
                // 表情添加实用非0也用不到开始值  所以这里需要判断0不然点击删除要是遇到0  会导致第一个人名无法删除
                if (start != 0) {
                    // currentIndex is where insertEmoji later splices text and picks the character
                    // to remove.
                    currentIndex = start;
                }


            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Whitespace-only text counts as empty; INVISIBLE rather than GONE keeps both
                // buttons' space so the bar does not shift.
                if ("".equals(text.toString().trim())) {
                    sendButton.setVisibility(View.INVISIBLE);
                    moreButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.VISIBLE);
                    moreButton.setVisibility(View.INVISIBLE);
                }
                /**
                 * 判断是不是链接
                 */
                LinkMatchUtil.matchLink(mContext, text.toString(), linkMatchListener);


                checkAtMention(text, start, count);


            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // beforeTextChanged never stores 0, so the index is reset here once the field is
                // fully cleared.
                if (s.toString().equals("")) {
                    chatDetailInputListener.onTextEmpty();
                    currentIndex = 0;
                }
            }
        });

        sendButton.setOnClickListener(v -> {
            String text = inputText.getText().toString();
            // Whitespace-only text is not sent, and the field is not cleared here; callers use
            // clearText.
            if (text != null && !text.trim().equals("") && chatDetailInputListener != null) {
                chatDetailInputListener.sendMessage(text);
            }
        });

        inputText.setOnClickListener(v -> chatDetailInputListener.showSoftInput());

        // Returning false leaves every key event to the EditText's default handling.
        inputText.setOnKeyListener((v, keyCode, event) -> false);

        inputText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                Log.d("location", "" + inputText.getSelectionEnd());
            }
        });


        voiceSwitchButton.setOnClickListener(v -> {
            if (inputType == ChatInputType.Text) {
                // Voice mode is entered only after RECORD_AUDIO is granted; on denial an alert
                // names the missing permission.
                PermissionManager.getInstance().request(mFragment, new String[]{"android.permission.RECORD_AUDIO"}, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        setInputViewHeight(fullHeight);
                        startVoiceMode();
                    }

                    @Override
                    public void onDenied(String permission) {
                        AtworkUtil.showPermissionDeniedAlert(ChatDetailInputView.this.getContext(), permission);
                    }
                });
            } else if (inputType == ChatInputType.Voice) {
                // Going back to text lets the bar wrap its content again and forces the soft
                // keyboard up.
                setInputViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                switchToText(true);
            }
        });

        burnButton.setOnClickListener(v -> {
            if (chatDetailInputListener != null) {
                chatDetailInputListener.onBurnModeClick();
            }
        });

        moreButton.setOnClickListener(v -> {
            if (chatDetailInputListener != null) {
                chatDetailInputListener.onMoreClick();
                // The bar returns to text mode 190 ms after the more panel is requested, without
                // showing the keyboard.
                moreButton.postDelayed(() -> switchToText(false), 190);
            }
        });

        faceButton.setOnClickListener(v -> {
            if (chatDetailInputListener != null) {
                // In mode 0 the emoji panel opens and the button turns into a keyboard icon; in
                // mode 1 a tap brings the soft keyboard back.
                if (inputMode == 0) {
                    switchToText(false);
                    chatDetailInputListener.onEmoticonsClick();
                    showKeyboardButton();
                } else {
                    chatDetailInputListener.showSoftInput();
                }
            }
        });

        // Returns true for every event so the button keeps the whole gesture through MOVE and UP.
        voiceButton.setOnTouchListener((v, event) -> {
            touchYs.add(event.getY());
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ignoreTouch = false;
                LogUtils.e("Audio", "action down");
                long now = TimeUtil.getCurrentTimeInMillis();
                LogUtils.e("Audio", "endTime ::" + (now - lastRecordTime));
                // A press during a VoIP meeting shows a toast and sets ignoreTouch, so the
                // matching MOVE and UP do not touch the recording.
                if (VoipMeetingUtil.isHandlingVoipMeeting()) {
                    ToastUtils.showToast(R.string.alert_is_handling_voip_meeting_click_voip);
                    ignoreTouch = true;
                    return true;
                }
                // 两次按下间隔过短时忽略
                if (now - lastRecordTime < 400) {
                    LogUtils.e("Audio", "time interval down ");
                    ignoreTouch = true;
                    return true;
                }
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_chat_send_bg_press));
                if (chatDetailInputListener != null) {
                    chatDetailInputListener.recordStart();
                    // Sampling starts only when a listener exists, and clears touchYs so the
                    // press's own Y is not counted.
                    startRecordSampling();
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Updated before the ignoreTouch check, so even an ignored tap restarts the 400 ms
                // window.
                lastRecordTime = TimeUtil.getCurrentTimeInMillis();
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_chat_send_bg_normal));
                stopRecordSampling();
                if (ignoreTouch) {
                    LogUtils.e("Audio", "time interval up ");
                    return true;
                }
                if (chatDetailInputListener != null) {
                    if (mCancel) {
                        LogUtils.e("Audio", "action up but record Cancel");
                        chatDetailInputListener.recordDiscard();
                    } else {
                        LogUtils.e("Audio", "action up but record end");
                        chatDetailInputListener.recordEnd();
                    }
                }
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (ignoreTouch) {
                    return true;
                }
                // 手指移出按钮上方时准备取消录音
                if (event.getY() < 0) {
                    if (chatDetailInputListener != null) {
                        chatDetailInputListener.recordReadyCancel();
                        LogUtils.e("Audio", "action recordReadyCancel");
                    }
                    mCancel = true;
                } else {
                    if (chatDetailInputListener != null) {
                        chatDetailInputListener.recordNotCancel();
                        LogUtils.e("Audio", "action recordNotCancel");
                    }
                    mCancel = false;
                }
            }
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_chat_send_bg_normal));
                stopRecordSampling();
                if (chatDetailInputListener != null) {
                    LogUtils.e("Audio", "action recordCancel");
                    chatDetailInputListener.recordCancel();
                    // Only updated when a listener is set, unlike ACTION_UP.
                    lastRecordTime = TimeUtil.getCurrentTimeInMillis();
                }
            }
            return true;
        });
    }

    /**
     * Triggers only when exactly one character was inserted at start and that character is '@',
     * the picker is not showing and insertAtCursor is false. Example: typing "@" after "hi" gives
     * start 2, count 1, and substring(2, 3) is "@". The start + 1 bound keeps substring in range,
     * and deletions have count 0 so they never trigger.
     */
    private void checkAtMention(CharSequence text, int start, int count) {
        if (text.toString().contains("@")) {
            //如果没有显示 选择@人名的界面 并且不是插入@在光标的后面  光标所在位置大于1  光标位置取到的字符是@ 并且数量加1
            if (!insertAtCursor && start + 1 <= text.toString().length()) {

                if (text.toString().substring(start, start + 1).equals("@") && !mentionShown && count == 1) {

                    triggerAtMention(start);
                }
            }
        }

    }

    /**
     * Takes a pixel height or a LayoutParams constant such as WRAP_CONTENT; the view must already
     * have layout params from its parent.
     */
    public void setInputViewHeight(int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    private void setInputViewHeight(ChatInputType type) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        switch (type) {
            case Text:
                layoutParams.height = fullHeight;
                break;
            case Voice:
                inputText.setScrollbarFadingEnabled(false);
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            default:
                layoutParams.height = fullHeight;
                break;
        }
        setLayoutParams(layoutParams);
    }

    /**
     * 触发人名选择器的显示
     *
     * @param cursorIndex
     */
    private void triggerAtMention(int cursorIndex) {
        if (chatDetailInputListener != null) {
            String atResult = "";
            String editable = inputText.getText().toString();

            if (TextUtils.isEmpty(editable)) {
                //不触发
            } else if (editable.length() <= 1) {
                //显示全部人名
                chatDetailInputListener.onAtTriggered();
            } else {
                if (cursorIndex == 0) {
                    atResult = String.valueOf(editable.charAt(cursorIndex));
                } else {
                    atResult = String.valueOf(editable.charAt(cursorIndex - 1));
                }

                if (!(isDigits(atResult) || isLetters(atResult))) {
                    chatDetailInputListener.onAtTriggered();
                }
            }
        }

    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout to this view; the service button and
        // divider stay hidden until showKeyboardService.
        View root = layoutInflater.inflate(R.layout.chat_detail_input, this);
        root.setBackgroundResource(R.color.white);
        rootLayout = (RelativeLayout) root.findViewById(R.id.rl_root);
        moreButton = (ImageView) root.findViewById(R.id.chat_detail_input_more);
        sendButton = (TextView) root.findViewById(R.id.chat_detail_input_send);
        voiceSwitchButton = (ImageView) root.findViewById(R.id.iv_voice_keyboard_switch_mode);
        burnButton = (ImageView) root.findViewById(R.id.iv_burn_mode);
        inputText = (EditText) root.findViewById(R.id.chat_detail_input_text);
        voiceButton = (TextView) root.findViewById(R.id.chat_detail_input_voice);

        faceButton = (ImageView) root.findViewById(R.id.chat_detail_input_emoticons);
        keyboardServiceButton = (ImageView) root.findViewById(R.id.chat_detail_input_keyboard_service);
        divider = root.findViewById(R.id.chat_detail_input_line);
        keyboardServiceButton.setVisibility(GONE);
        divider.setVisibility(GONE);
    }

    public void showKeyboardService() {
        keyboardServiceButton.setVisibility(VISIBLE);
        divider.setVisibility(VISIBLE);
    }

    public void showBurnButton(){
        burnButton.setVisibility(VISIBLE);
    }

    /**
     * Picks icons from inputMode and inputType so the toggles keep showing the current state in
     * either colour scheme.
     */
    public void setBurnMode(boolean burnMode) {
        if (burnMode) {
            burnButton.setImageResource(R.mipmap.icon_burn_on);
            moreButton.setImageResource(R.mipmap.icon_burn_more);
            if (inputMode == 0) {
                faceButton.setBackgroundResource(R.mipmap.icon_burn_face);
            } else {
                faceButton.setBackgroundResource(R.mipmap.icon_burn_keyboard);
            }
            if (ChatInputType.Text == this.inputType) {
                voiceSwitchButton.setImageResource(R.mipmap.icon_burn_voice);
            } else {
                voiceSwitchButton.setImageResource(R.mipmap.icon_burn_keyboard);
            }
            rootLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.burn_mode_chat_input_bg));
            inputText.setBackgroundResource(R.drawable.shape_chat_send_bg_burn);
            inputText.setTextColor(0xFFFFFFFF);

        } else {
            burnButton.setImageResource(R.mipmap.icon_burn_off);
            moreButton.setImageResource(R.mipmap.icon_chat_add);
            if (inputMode == 0) {
                faceButton.setBackgroundResource(R.mipmap.icon_chat_face);
            } else {
                faceButton.setBackgroundResource(R.mipmap.icon_chat_keyboard);
            }
            if (ChatInputType.Text == this.inputType) {
                voiceSwitchButton.setImageResource(R.mipmap.icon_chat_voice);
            } else {
                voiceSwitchButton.setImageResource(R.mipmap.icon_chat_keyboard);
            }
            rootLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            inputText.setBackgroundResource(R.drawable.shape_chat_send_bg_normal);
            inputText.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text_color));
        }
    }

    /**
     * The listener is told first, then the text field is hidden with INVISIBLE, keeping its space,
     * and the switch shows a keyboard icon for going back.
     */
    private void startVoiceMode() {
        if (null != this.chatDetailInputListener) {
            this.chatDetailInputListener.onVoiceMode();
        }
        this.inputText.setVisibility(INVISIBLE);
        this.voiceButton.setVisibility(VISIBLE);
        this.inputType = ChatInputType.Voice;
        updateVoiceSwitchIcon();
    }

    private void updateVoiceSwitchIcon() {
        if(BurnModeUtil.isBurnMode()){
            voiceSwitchButton.setImageResource(R.mipmap.icon_burn_keyboard);
        }else{
            voiceSwitchButton.setImageResource(R.mipmap.icon_chat_keyboard);
        }
    }

    /**
     * Always resets the face button to its emoji state (inputMode 0) and focuses the field; with
     * forceShow the keyboard is requested 300 ms later through a Handler on the calling thread's
     * looper.
     */
    public void switchToText(boolean forceShow) {
        this.inputType = ChatInputType.Text;
        this.inputText.setVisibility(VISIBLE);
        showFaceButton();
        this.voiceButton.setVisibility(INVISIBLE);

        updateVoiceIcon();

        this.inputText.requestFocus();
        if (forceShow) {
            new Handler().postDelayed(() -> chatDetailInputListener.showSoftInput(), 300);

        }
    }

    private void updateVoiceIcon() {
        if(BurnModeUtil.isBurnMode()){
            voiceSwitchButton.setImageResource(R.mipmap.icon_burn_voice);
        }else{
            voiceSwitchButton.setImageResource(R.mipmap.icon_chat_voice);
        }
    }

    public void showFaceButton() {
        if(BurnModeUtil.isBurnMode()){
            faceButton.setBackgroundResource(R.mipmap.icon_burn_face);
        }else{
            faceButton.setBackgroundResource(R.mipmap.icon_chat_face);
        }
        this.faceButton.setVisibility(View.VISIBLE);
        inputMode = 0;
    }

    public void showKeyboardButton() {
        if(BurnModeUtil.isBurnMode()){
            faceButton.setBackgroundResource(R.mipmap.icon_burn_keyboard);
        }else{
            faceButton.setBackgroundResource(R.mipmap.icon_chat_keyboard);
        }
        this.faceButton.setVisibility(View.VISIBLE);
        inputMode = 1;
    }


    public ChatDetailInputListener getChatDetailInputListner() {
        return this.chatDetailInputListener;
    }

    public void setLinkMatchListener(LinkMatchUtil.LinkMatchListener linkMatchListener) {
        this.linkMatchListener = linkMatchListener;
    }

    public void setChatDetailInputListener(ChatDetailInputListener chatDetailInputListener) {
        this.chatDetailInputListener = chatDetailInputListener;
    }

    public void clearText() {
        this.inputText.setText("");
    }

    public void setToServiceModeListener(ServiceModeListener serviceModeListener) {
        this.serviceModeListener = serviceModeListener;
    }


    /**
     * 按住录音时每500毫秒记录一次手指位置，3秒后判断是否一直没有移动
     */
    final void startRecordSampling() {
        if (!executor.isShutdown()) {
            amplitudes.clear();
            touchYs.clear();
            lastSampleCount = 0;
            recordTask = executor.scheduleAtFixedRate(new Runnable() {
                int after = 0;

                public void run() {
                    MobileDispatcher.CloudwiseThreadStart();
                    after += 500;

                    // The first tick with no baseline takes the current size, so that tick always
                    // records -1.
                    if (ChatDetailInputView.this.lastSampleCount == 0) {
                        lastSampleCount = touchYs.size();
                    }
                    if (ChatDetailInputView.this.lastSampleCount != touchYs.size()) {
                        lastSampleCount = touchYs.size();

                        amplitudes.add(touchYs.get(lastSampleCount - 1));
                    } else {
                        amplitudes.add(-1f);
                    }

                    if (3000 <= after) {
                        stopRecordSampling();
                        if (isSilentTooLong()) {
                            chatDetailInputListener.onRecordIdle();
                        }
                    }
                    MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
                }
            }, 500, 500, TimeUnit.MILLISECONDS);

        }
    }

    /**
     * Does nothing when no task was ever scheduled; the sampling task also calls it on itself
     * after 3 s.
     */
    public void stopRecordSampling() {
        if (recordTask != null) {
            recordTask.cancel(true);
        }
    }

    /**
     * Returns false when the listener reports the recording already stopped. Otherwise it counts
     * the trailing run of -1 samples, since any real Y resets the count; with six samples the run
     * exceeds 5 only when every sample was -1.
     */
    private boolean isSilentTooLong() {
        boolean cancelFromSlide = false;
        if (chatDetailInputListener.isRecordStopped()) {
            return cancelFromSlide;
        }
        int silentCount = 0;
        for (float sample : amplitudes) {
            if (-1 == sample) {
                silentCount++;
            } else {
                silentCount = 0;
            }
        }

        if (5 < silentCount) {
            cancelFromSlide = true;
        }

        return cancelFromSlide;
    }

    /**
     * The pattern also matches an empty string; here it is called with single characters.
     */
    public boolean isDigits(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }


    public boolean isLetters(String str) {
        Pattern pattern = Pattern.compile("[a-zA-Z]*");
        return pattern.matcher(str).matches();
    }

    public ChatInputType getChatInputType() {
        return inputType;
    }

    /**
     * Called when the keyboard service button, hidden until showKeyboardService, is tapped.
     */
    public interface ServiceModeListener {
        void onServiceClick();
    }
}

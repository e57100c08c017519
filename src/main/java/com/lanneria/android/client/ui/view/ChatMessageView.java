/*
 * Renders one chat message bubble. The constructor picks the own or foreign layout, prebuilds the
 * header text spans and the date and time formats, and installs a touch filter on the message
 * text. setDto then fills the view from a ChatMessage and Role. It derives one color index from
 * the deleted, moderated and blocked flags and the role. That index chooses the bubble background
 * level, the text and link colors, and the header span used for status and timestamp. Avatar
 * images come from the AvatarImageLoader passed in.
 */
package com.lanneria.android.client.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.TextAppearanceSpan;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.chat.ChatMessage;
import com.lanneria.android.client.controller.chat.ChatMessage.Role;
import com.lanneria.android.client.soap.Utils;
import com.lanneria.android.client.soap.chat.dto.MobileChatMessageDTO;
import com.lanneria.android.client.util.Strings;
import com.lanneria.android.client.util.image.AvatarImageLoader;

import java.text.Format;
import java.util.Calendar;

@SuppressLint("ViewConstructor")
public class ChatMessageView extends FrameLayout {
    /**
     * mRole and mMessage hold the last values given to setDto and stay null until its first call.
     */
    private Role mRole;
    private boolean mForCurrentUser;

    private ImageView mAvatarView;
    private TextView mAuthorView;
    private TextView mStatusView;
    private TextView mTimeStampView;
    private TextView mMessageView;

    /**
     * appearanceMain styles the author text. secondaryHeaderAppearances holds one span per entry
     * of bubbleHeaderColors and is indexed by the same color index as the bubble colors.
     */
    private TextAppearanceSpan appearanceMain;
    private TextAppearanceSpan[] secondaryHeaderAppearances;
    private Format dateFormat;
    private Format timeFormat;
    private AvatarImageLoader mAvatarLoader;
    /**
     * Set by the long-click listener and read by the touch listener, so the release that ends a
     * long press can be swallowed.
     */
    private boolean mIsLongClick;
    private ChatMessage mMessage;

    public ChatMessageView(Context context, boolean forCurrentUser, AvatarImageLoader loader) {
        super(context);
        // The own and foreign layouts differ, and mAvatarView may come back null, which setDto
        // checks.
        LayoutInflater.from(getContext()).inflate(forCurrentUser ? R.layout.view_chat_message_own : R.layout.view_chat_message_foreign, this);

        mForCurrentUser = forCurrentUser;

        mAuthorView = (TextView) findViewById(R.id.textAuthor);
        mMessageView = (TextView) findViewById(R.id.textMessage);
        mStatusView = (TextView) findViewById(R.id.textStatus);
        mTimeStampView = (TextView) findViewById(R.id.textTimestamp);
        mAvatarView = (ImageView) findViewById(R.id.imageAvatar);

        appearanceMain = new TextAppearanceSpan(context, R.style.bubbleHeaderMainAppearance);

        int[] headerColors = context.getResources().getIntArray(R.array.bubbleHeaderColors);
        secondaryHeaderAppearances = new TextAppearanceSpan[headerColors.length];

        // Each secondary span copies family, style, size and link color from the prototype style.
        // Only the text color changes: a ColorStateList whose single WILD_CARD entry matches every
        // state and maps to header color i.
        TextAppearanceSpan protoAppearance = new TextAppearanceSpan(context, R.style.bubbleHeaderSecondaryAppearance);
        for (int i = 0; i < headerColors.length; ++i) {
            secondaryHeaderAppearances[i] = new TextAppearanceSpan(
                    protoAppearance.getFamily(),
                    protoAppearance.getTextStyle(),
                    protoAppearance.getTextSize(),
                    new ColorStateList(new int[][] {StateSet.WILD_CARD}, new int[] {headerColors[i]}),
                    protoAppearance.getLinkTextColor()
            );
        }

        mMessageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long click unconsumed; the flag only tells the touch
                // listener to drop the coming ACTION_UP.
                mIsLongClick = true;
                return false;
            }
        });

        mMessageView.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                boolean result;

                // After a long press, the ACTION_UP is consumed and never reaches the TextView, so
                // the release does not also act as a tap. ACTION_DOWN resets the flag so a
                // leftover value from an earlier gesture cannot swallow the next release.
                if (event.getAction() == MotionEvent.ACTION_UP && mIsLongClick) {
                    mIsLongClick = false;
                    result = true;
                } else {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mIsLongClick = false;
                    }

                    // Every other event goes to the TextView's own touch handling.
                    result = v.onTouchEvent(event);
                }

                return result;
            }
        });

        // Both formats follow the device's date and time settings as they were when the view was
        // built.
        dateFormat = DateFormat.getDateFormat(getContext());
        timeFormat = DateFormat.getTimeFormat(getContext());

        mAvatarLoader = loader;
    }

    public void setDto(ChatMessage message, Role role) {
        mMessage = message;
        mRole = role;

        // The color index must be computed before the background and the caption, because both
        // index arrays with it.
        setupMessageContent(message);

        int colorIndex = selectColorAndImageIndex(message, role);

        setupBackgroundAndColors(colorIndex);
        setupCaption(message, role, colorIndex);

        if (mAvatarView != null) {
            // The placeholder is set first so a reused view does not show the previous author's
            // avatar while the new one loads by author profile id.
            mAvatarView.setImageDrawable(mAvatarLoader.getNoAvatarDrawable());
            mAvatarLoader.requestLoad(mAvatarView, message.getDto().mAuthorProfileId.mId, null);
        }
    }

    public ChatMessage getMessage() {
        return mMessage;
    }

    public Role getRole() {
        return mRole;
    }

    public boolean isForCurrentUser() {
        return mForCurrentUser;
    }

    private void setupCaption(ChatMessage message, Role role, int colorIndex) {
        assert getResources() != null;
        String authorText = createAuthorText(message);
        String statusText = createStatusText(message, role);
        String timestampText = createTimestampText(message);
        setCombinedText(authorText, statusText, timestampText, colorIndex);
    }

    private void setupMessageContent(ChatMessage message) {
        MobileChatMessageDTO dto = message.getDto();

        // A deleted message shows its dto text unchanged. A moderated, blocked message shows the
        // blocked placeholder only to other users; its author still sees the text.
        if (message.isDeleted()) {
            mMessageView.setText(dto.mMessage);
        } else if (dto.mModerated && dto.mBlocked && !mForCurrentUser) {
            mMessageView.setText(R.string.messageBlockedByModerator);
        } else {
            mMessageView.setText(dto.mMessage);
        }
    }

    private void setupBackgroundAndColors(int colorIndex) {
        // The level selects a layer of the bubble background, and the same index reads
        // bubbleColors. That array therefore needs at least Role.values().length + 2 entries,
        // since the index can reach values().length + 1.
        mMessageView.getBackground().setLevel(colorIndex);
        mMessageView.setTextColor(getResources().getIntArray(R.array.bubbleColors)[colorIndex]);
        mMessageView.setLinkTextColor(getResources().getIntArray(R.array.bubbleColors)[colorIndex]);
    }

    private int selectColorAndImageIndex(ChatMessage message, Role role) {
        assert mMessageView.getBackground() != null;
        assert getResources() != null;

        // With N roles: a deleted message gets N+1; moderated and not blocked gets role.ordinal();
        // moderated and blocked gets N+1; not moderated gets N. For N = 3, a pending message gives
        // 3 and a blocked or deleted one gives 4. Both flags are Boolean objects unboxed here, so
        // a null flag throws NullPointerException.
        int colorIndex = message.isDeleted() ? ChatMessage.Role.values().length + 1 : message.getDto().mModerated.booleanValue() && !message.getDto().mBlocked.booleanValue() ? role.ordinal() : message.getDto().mModerated.booleanValue() ? ChatMessage.Role.values().length + 1 : ChatMessage.Role.values().length;
        return colorIndex;
    }

    private String createAuthorText(ChatMessage message) {
        MobileChatMessageDTO dto = message.getDto();
        String authorText = "";
        // A null mShowName counts as hidden. A shown name with a target gives the author name
        // followed by " (", the _for string, a space, the target and ")". A hidden name gives only
        // _for_big, a space and the target. With no target the result is empty.
        if (dto.mShowName != null && dto.mShowName.booleanValue()) {
            authorText = dto.mAuthorName;
            if (!Strings.isNullOrEmpty(dto.mTargetName)) {
                authorText = authorText + " (" + this.getResources().getString(R.string._for) + " " + dto.mTargetName + ")";
            }
        } else if (!Strings.isNullOrEmpty(dto.mTargetName)) {
            authorText = authorText + this.getResources().getString(R.string._for_big) + " " + dto.mTargetName;
        }
        return authorText;
    }

    private String createStatusText(ChatMessage message, Role role) {
        MobileChatMessageDTO dto = message.getDto();

        String text;
        // An unmoderated message always gets the onModeration text, which is not lowercased. A
        // moderated one gets the removed text, the blocked text (own messages only) or the
        // lowercased role name. It gets an empty string when the role's resource id is 0.
        if(dto.mModerated) {
            if(message.isDeleted()) {
                text =  this.getResources().getString(R.string.messageRemovedByModerator).toLowerCase();
            } else if(mForCurrentUser && dto.mBlocked) { // blocked, but currently we don't show messages marked as blocked to other users
                text =  this.getResources().getString(R.string.messageBlockedByModerator).toLowerCase();
            } else {
                int roleNameStringResourceId = role.getNameStringResourceId();
                text = roleNameStringResourceId != 0? this.getResources().getString(roleNameStringResourceId).toLowerCase() : "";
            }
        } else {
            text = this.getResources().getString(R.string.onModeration);
        }
        return text;
    }

    private String createTimestampText(ChatMessage message) {
        String soapTime = message.getDto().mSendDate;

        StringBuilder builder = new StringBuilder();

        Calendar sentTime = Utils.convertStringToCalendar(soapTime);
        Calendar nowTime = Calendar.getInstance();

        // The day is compared by year, month and day of month against the device clock in the
        // default time zone. Today gives the today and at strings before the time; any other day
        // puts the formatted date first.
        if (sentTime.get(Calendar.YEAR) == nowTime.get(Calendar.YEAR) &&
                sentTime.get(Calendar.MONTH) == nowTime.get(Calendar.MONTH) &&
                sentTime.get(Calendar.DAY_OF_MONTH) == nowTime.get(Calendar.DAY_OF_MONTH)) {
            builder.append(this.getResources().getString(R.string.today))
                    .append(" ").append(this.getResources().getString(R.string.at))
                    .append(" ").append(timeFormat.format(sentTime.getTime()));
        } else {
            builder.append(dateFormat.format(sentTime.getTime()))
                    .append(" ").append(this.getResources().getString(R.string.at))
                    .append(" ").append(timeFormat.format(sentTime.getTime()));
        }

        return builder.toString();
    }

    private void setCombinedText(String authorText, String statusText, String timestampText, int colorIndex) {
        // Each non-empty header part gets a trailing ", " so the three views read as author,
        // status, time. An empty author or status leaves its view blank.
        if (Strings.isNullOrEmpty(authorText)) {
            mAuthorView.setText("");
        } else {
            String authorSpanText = authorText + ", ";
            SpannableString author = new SpannableString(authorSpanText);
            author.setSpan(appearanceMain, 0, author.length(), 0);

            mAuthorView.setText(author);
        }

        if (Strings.isNullOrEmpty(statusText)) {
            mStatusView.setText("");
        } else {
            String statusSpanText = statusText + ", ";
            SpannableString status = new SpannableString(statusSpanText);
            status.setSpan(secondaryHeaderAppearances[colorIndex], 0, statusSpanText.length(), 0);

            mStatusView.setText(status);
        }

        SpannableString timestamp = new SpannableString(timestampText);
        timestamp.setSpan(secondaryHeaderAppearances[colorIndex], 0, timestampText.length(), 0);
        mTimeStampView.setText(timestamp);

        // Removing and re-adding the three header views puts them back in author, status,
        // timestamp order in their shared parent. Any other children of that parent are dropped.
        ViewGroup parent = (ViewGroup) mAuthorView.getParent();
        parent.removeAllViews();
        parent.addView(mAuthorView);
        parent.addView(mStatusView);
        parent.addView(mTimeStampView);
    }

    public TextView getMessageView() {
        return mMessageView;
    }
}

/*
 * Builds an abstract dialog with two selectable rows that act like radio buttons. A subclass calls
 * setFirstOptionContent and setSecondOptionContent to give each row a title and its inactive and
 * active icon ids. A tap on a row checks its box, shows its active icon and highlight color,
 * resets the other row, and then calls the matching abstract hook.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mirizo.downloader.R;

abstract public class BaseTwoOptionDialog extends CloseButtonDialog implements View.OnClickListener {

    protected RelativeLayout firstOption;
    protected ImageView firstIcon;
    protected TextView firstText;
    protected RelativeLayout secondOption;
    protected ImageView secondIcon;
    protected TextView secondText;
    protected TextView titleText;
    protected CheckBox firstCheck;
    protected CheckBox secondCheck;
    /**
     * These icon ids stay 0 until the set*OptionContent methods run, so those must be called
     * before the user can tap a row.
     */
    protected int firstIconActive;
    protected int secondIconActive;
    protected int firstIconInactive;
    protected int secondIconInactive;

    public BaseTwoOptionDialog(Context context) {
        super(context, R.layout.dialog_simple_options);
        // Runs after the super constructor has inflated dialog_simple_options into contentView,
        // and every view looked up here comes from that layout.
        initViews();
    }

    private void initViews() {
        titleText = contentView.findViewById(R.id.tvOptionsTitle);

        firstOption = contentView.findViewById(R.id.rlOptionItem1);
        firstOption.setOnClickListener(this);
        firstIcon = contentView.findViewById(R.id.ivOptionItem1);
        firstText = contentView.findViewById(R.id.tvOptionItemText1);
        firstCheck = contentView.findViewById(R.id.rbCheckbox1);

        secondOption = contentView.findViewById(R.id.rlOptionItem2);
        secondOption.setOnClickListener(this);
        secondIcon = contentView.findViewById(R.id.ivOptionItem2);
        secondText = contentView.findViewById(R.id.tvOptionItemText2);
        secondCheck = contentView.findViewById(R.id.rbCheckbox2);
    }

    /**
     * Exactly one box is checked after this call: the first row gets new_button_normal_color and
     * its active icon, and the second row gets notification_text_color and its inactive icon.
     */
    protected void selectFirstOption() {
        firstCheck.setChecked(true);
        secondCheck.setChecked(false);
        firstIcon.setImageResource(firstIconActive);
        secondIcon.setImageResource(secondIconInactive);
        firstText.setTextColor(ContextCompat.getColor(context, R.color.new_button_normal_color));
        secondText.setTextColor(ContextCompat.getColor(context, R.color.notification_text_color));
    }

    protected void selectSecondOption() {
        firstCheck.setChecked(false);
        secondCheck.setChecked(true);
        firstIcon.setImageResource(firstIconInactive);
        secondIcon.setImageResource(secondIconActive);
        secondText.setTextColor(ContextCompat.getColor(context, R.color.new_button_normal_color));
        firstText.setTextColor(ContextCompat.getColor(context, R.color.notification_text_color));

    }

    /**
     * Shows the inactive icon at first, so nothing looks selected until a row is tapped.
     */
    public void setFirstOptionContent(int title, int iconInactive, int iconActive) {
        firstText.setText(title);
        this.firstIconInactive = iconInactive;
        this.firstIconActive = iconActive;
        firstIcon.setImageResource(iconInactive);
    }

    public void setSecondOptionContent(int title, int iconInactive, int iconActive) {
        secondText.setText(title);
        this.secondIconInactive = iconInactive;
        this.secondIconActive = iconActive;
        secondIcon.setImageResource(iconInactive);

    }

    public void setDialogTitle(int titleRes) {
        titleText.setText(titleRes);
    }

    @Override
    public void onClick(View v) {

        // Lets the base class dismiss on btn_close. The row ids fall through its switch without
        // effect.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.rlOptionItem1:
                this.selectFirstOption();
                // The look is updated before the hook runs, so a hook that dismisses the dialog
                // still leaves the chosen state set.
                this.onFirstOptionSelected();
                break;
            case R.id.rlOptionItem2:
                this.selectSecondOption();
                this.onSecondOptionSelected();
                break;
            default:
                break;
        }
    }

    public abstract void onSecondOptionSelected();

    public abstract void onFirstOptionSelected();

}

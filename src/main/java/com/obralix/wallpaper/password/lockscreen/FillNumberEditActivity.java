/*
 * Lets the user set, change, confirm or remove a numeric passcode, or prove it before switching
 * lock type, using old, new and confirm fields whose visibility follows the intent's action extra.
 * onCreate reads the action, hides the fields that mode does not use and adds listeners. The OK
 * button, bound by the generated view binding, or the Done key on the confirm field calls
 * btnOkOnClick, which passes control to one handler per action. Each handler compares the fields
 * with the number stored through LockUtils, then either writes the new state back through
 * LockUtils and finishes, or shows an error in tvStatus and stays open. Editing any field clears
 * that status text.
 */
package com.obralix.wallpaper.password.lockscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.BaseActivity;
import com.obralix.wallpaper.password.lockscreen.utils.LockUtils;

public class FillNumberEditActivity extends BaseActivity {
    @BindView(R.id.password_new)
    EditText passwordNew;
    @BindView(R.id.password_confirm)
    EditText passwordConfirm;
    @BindView(R.id.password_old)
    EditText passwordOld;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.layout_old_pass)
    RelativeLayout layoutOldPass;
    @BindView(R.id.layout_new_pass)
    RelativeLayout layoutNewPass;
    @BindView(R.id.lnl_confirm_pass)
    RelativeLayout lnlConfirmPass;

    /**
     * Mode read from the intent in onCreate; a value matching none of the handlers makes OK do
     * nothing.
     */
    String action = "";
    String nextLockTypeChange = "";

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.view_ads)
    FrameLayout viewAds;

    @Override
    protected void initViews() {
        // initViews runs after ButterKnife.bind, so mToolbar and viewAds are already set; the
        // toolbar's navigation icon acts like the back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        loadBottomAd(viewAds);
    }

    /**
     * Whitespace counts as empty, so "  " fails the check, while the later comparisons and length
     * checks use the untrimmed text.
     */
    private boolean isEmptyEditText(EditText editText) {
        return editText.getText().toString().trim().length() == 0;
    }

    /**
     * Each action maps to one handler below; this method is reached both from the OK button and
     * from the Done key on the confirm field.
     */
    @OnClick(R.id.btn_ok)
    void btnOkOnClick() {
        if (action.equals(LockUtils.ACTION_CREATE_NEW_PASS)) {
            newPassAction();
        } else if (action.equals(LockUtils.ACTION_CHANGE_LOCK_TYPE)) {
            changeLockTypeAction();
        } else if (action.equals(LockUtils.ACTION_CHANGE_PASS)) {
            changePassAction();
        } else if (action.equals(LockUtils.ACTION_DESTROY_PASS)) {
            destroyPassAction();
        } else if (action.equals(LockUtils.CONFIRM_MY_PASSWORD)) {
            confirmMyPassAction();
        }
    }

    /**
     * Confirms the stored number before a lock-type change: the right one returns RESULT_OK.
     */
    void confirmMyPassAction() {
        // Unlike the other handlers there is no empty-field check here, so the typed text goes
        // straight to the comparison with the stored number.
        if (passwordOld.getText().toString().equals(LockUtils.getPasswordNumber(this))) {
            setResult(RESULT_OK);
            finish();
        } else {
            tvStatus.setText(getString(R.string.error_password));
        }
    }

    /**
     * Creates the passcode: the new and confirm fields must both be filled, the new one no longer
     * than MAX_LENGTH_PASSCODE, and the two equal. On success the number is stored, the lock type
     * is set to NUMBER, the pattern is reset to NULL_VALUE so only the number remains, and the
     * lock is enabled. For example, new 1234 with confirm 1243 ends in the error text and nothing
     * is saved.
     */
    void newPassAction() {
        if (!isEmptyEditText(passwordConfirm) && !isEmptyEditText(passwordNew)) {
            if (passwordNew.getText().toString().length() > LockUtils.MAX_LENGTH_PASSCODE) {// dat max cho number
                tvStatus.setText(getString(R.string.too_long_pass));
            } else {
                if (passwordNew.getText().toString().equals(passwordConfirm.getText().toString())) {
                    LockUtils.setPasswordNumber(this, passwordConfirm.getText().toString());

                    LockUtils.setLockType(this, LockUtils.LOCK_TYPE_ENUM.NUMBER);
                    LockUtils.setPasswordPattern(this, LockUtils.NULL_VALUE);
                    LockUtils.setEnableLock(this, true);

                    finish();

                } else {
                    tvStatus.setText(getString(R.string.error_password));
                }
            }
        } else {
            tvStatus.setText(getString(R.string.error_password));
        }
    }

    /**
     * Proves the stored number, then hands over: PATTERN opens the pattern screen in create mode,
     * which sets the PATTERN type and clears the number only after its confirmation, while SLIDE
     * is set here directly. With any other required type the status shows the type_lock_scree text
     * and the screen stays open.
     */
    void changeLockTypeAction() {
        if (!isEmptyEditText(passwordOld)) {
            String oldPass = LockUtils.getPasswordNumber(this);
            if (passwordOld.getText().toString().equals(oldPass)) {
                tvStatus.setText(R.string.type_lock_scree);
                if (nextLockTypeChange.equals(LockUtils.LOCK_TYPE_ENUM.PATTERN.toString())) {
                    Intent intent = new Intent(FillNumberEditActivity.this, DrawPatternEditActivity.class);
                    intent.putExtra(LockUtils.KEY_ACTION, LockUtils.ACTION_CREATE_NEW_PASS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (nextLockTypeChange.equals(LockUtils.LOCK_TYPE_ENUM.SLIDE.toString())) {
                    LockUtils.setLockType(this, LockUtils.LOCK_TYPE_ENUM.SLIDE);
                    finish();
                }
            } else {
                tvStatus.setText(getString(R.string.error_password));
            }
        } else {
            tvStatus.setText(getString(R.string.error_password));
        }
    }

    /**
     * The checks run in order: all three fields filled, old number correct, new length within
     * MAX_LENGTH_PASSCODE, new equal to confirm; the first failure shows its message. Only the
     * stored number changes; the lock type and enable flag are left as they were.
     */
    void changePassAction() {
        if (!isEmptyEditText(passwordNew) && !isEmptyEditText(passwordConfirm) && !isEmptyEditText(passwordOld)) {
            String oldPass = LockUtils.getPasswordNumber(this);
            if (!passwordOld.getText().toString().equals(oldPass)) {
                tvStatus.setText(getString(R.string.error_password));
            } else if (passwordNew.getText().toString().length() > LockUtils.MAX_LENGTH_PASSCODE) {
                tvStatus.setText(getString(R.string.too_long_pass));
            } else {
                if (passwordNew.getText().toString().equals(passwordConfirm.getText().toString())) {
                    LockUtils.setPasswordNumber(this, passwordConfirm.getText().toString());
                    finish();
                } else {
                    tvStatus.setText(getString(R.string.error_password));
                }
            }
        } else {
            tvStatus.setText(getString(R.string.error_password));
        }
    }

    /**
     * Removal resets the number to NULL_VALUE and disables the lock; the stored lock type is not
     * touched.
     */
    void destroyPassAction() {
        if (!isEmptyEditText(passwordOld)) {
            String oldPass = LockUtils.getPasswordNumber(this);
            if (passwordOld.getText().toString().equals(oldPass)) {
                LockUtils.setPasswordNumber(this, LockUtils.NULL_VALUE);
                LockUtils.setEnableLock(this, false);
                finish();
            } else {
                tvStatus.setText(getString(R.string.error_password));
            }
        } else {
            tvStatus.setText(getString(R.string.error_password));
        }
    }

    /**
     * Compares the raw input type with 18, which is TYPE_CLASS_NUMBER (2) combined with
     * TYPE_NUMBER_VARIATION_PASSWORD (16), the value showHidePassWord sets when masking. Any other
     * type, including 18 with extra flags added, counts as unmasked.
     */
    public static boolean isMaskedPassword(EditText editField) {
        boolean masked = false;
        int currentType = editField.getInputType();
        // passwords are saved as variation
        if (currentType == 18) {
            masked = true;
        }
        return masked;
    }

    /**
     * Switches a field between masked and plain numeric input, with the eye icon's image and
     * background following. The cursor is moved to the end each time because changing the input
     * type resets the selection.
     */
    private void showHidePassWord(int idImageButton, EditText editPass) {
        final ImageButton img = (ImageButton) findViewById(idImageButton);
        if (isMaskedPassword(editPass)) {
            editPass.setInputType(InputType.TYPE_CLASS_NUMBER);
            editPass.setSelection(editPass.length());
            // While a field is revealed its button shows ic_eye over ic_hide_password; while
            // masked it shows ic_hide_eye over ic_show_password, the same background onCreate
            // gives a masked field.
            img.setImageResource(R.drawable.ic_eye);
            img.setBackgroundResource(R.drawable.ic_hide_password);
        } else {
            editPass.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            editPass.setSelection(editPass.length());
            img.setImageResource(R.drawable.ic_hide_eye);
            img.setBackgroundResource(R.drawable.ic_show_password);
        }
    }

    /**
     * The id passed along lets showHidePassWord find the button that was tapped, so each field has
     * its own toggle.
     */
    @OnClick(R.id.img_show_pass_old)
    void showHideOldPass() {
        showHidePassWord(R.id.img_show_pass_old, passwordOld);
    }

    @OnClick(R.id.img_show_pass_new)
    void showHideNewPass() {
        showHidePassWord(R.id.img_show_pass_new, passwordNew);
    }

    @OnClick(R.id.img_show_pass_confirm)
    void showHideConfirmPass() {
        showHidePassWord(R.id.img_show_pass_confirm, passwordConfirm);
    }

    /**
     * Found with findViewById in onCreate rather than by ButterKnife, and used only to set the
     * starting backgrounds.
     */
    ImageView imgShowPassOld;
    ImageView imgShowPassNew;
    ImageView imgShowPassConfirm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set before ButterKnife.bind, which looks the views up in the
        // window and throws for a required view that is missing; initViews then uses the bound
        // fields.
        setContentView(R.layout.layout_fill_number_edit);
        ButterKnife.bind(this);
        initViews();
        // The intent must carry extras with KEY_ACTION, since action.equals would fail on a
        // missing value.
        action = getIntent().getExtras().getString(LockUtils.KEY_ACTION);
        if (action.equals(LockUtils.ACTION_CHANGE_LOCK_TYPE)) {
            nextLockTypeChange = getIntent().getExtras().getString(LockUtils.KEY_LOCK_TYPE_REQUIRED);
        }

        imgShowPassOld = (ImageView) findViewById(R.id.img_show_pass_old);
        imgShowPassNew = (ImageView) findViewById(R.id.img_show_pass_new);
        imgShowPassConfirm = (ImageView) findViewById(R.id.img_show_pass_confirm);

        // Each eye button starts with the background that matches whether the layout masks its
        // field, so the first tap in showHidePassWord flips a consistent state.
        if (passwordOld.getTransformationMethod() instanceof PasswordTransformationMethod) {
            imgShowPassOld.setBackgroundResource(R.drawable.ic_show_password);
        } else {
            imgShowPassOld.setBackgroundResource(R.drawable.ic_hide_password);
        }

        if (passwordNew.getTransformationMethod() instanceof PasswordTransformationMethod) {
            imgShowPassNew.setBackgroundResource(R.drawable.ic_show_password);
        } else {
            imgShowPassNew.setBackgroundResource(R.drawable.ic_hide_password);
        }

        if (passwordConfirm.getTransformationMethod() instanceof PasswordTransformationMethod) {
            imgShowPassConfirm.setBackgroundResource(R.drawable.ic_show_password);
        } else {
            imgShowPassConfirm.setBackgroundResource(R.drawable.ic_hide_password);
        }

        // Fields per mode: create hides the old field; change keeps all three as the layout
        // defines them; remove and both confirm modes show only the old field; any other action
        // shows the old and new fields.
        if (action.equals(LockUtils.ACTION_CREATE_NEW_PASS)) {
            layoutOldPass.setVisibility(View.GONE);
            mToolbar.setTitle(R.string.enter_new_password);
        } else if (action.equals(LockUtils.ACTION_CHANGE_PASS)) {
            mToolbar.setTitle(R.string.change_password_action);
        } else if (action.equals(LockUtils.ACTION_DESTROY_PASS)) {
            layoutOldPass.setVisibility(View.VISIBLE);
            layoutNewPass.setVisibility(View.GONE);
            lnlConfirmPass.setVisibility(View.GONE);
        } else if (action.equals(LockUtils.ACTION_CHANGE_LOCK_TYPE) || action.equals(LockUtils.CONFIRM_MY_PASSWORD)) {
            layoutNewPass.setVisibility(View.GONE);
            mToolbar.setTitle(R.string.confirm_your_passord);
            lnlConfirmPass.setVisibility(View.GONE);
            layoutOldPass.setVisibility(View.VISIBLE);
        } else {
            layoutNewPass.setVisibility(View.VISIBLE);
            layoutOldPass.setVisibility(View.VISIBLE);
        }

        // The same kind of watcher is added to all three fields, so any edit clears the last error
        // or status message.
        passwordNew.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvStatus.setText("");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        passwordOld.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvStatus.setText("");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        passwordConfirm.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvStatus.setText("");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Done on the confirm field behaves like OK; returning false leaves the action unconsumed,
        // so the editor's default handling still runs.
        passwordConfirm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btnOkOnClick();
                }
                return false;
            }
        });
    }
}

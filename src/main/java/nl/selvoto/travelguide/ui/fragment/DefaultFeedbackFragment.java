/*
 * Shows a feedback form and, on a tap of the send button, builds a support email from the trimmed
 * form fields. userToken starts as "unknown". setupView requests the signed-in Firebase user's ID
 * token, and loadUserToken replaces userToken with the "ump_user_id" claim when the request
 * succeeds. onClick reads userToken at send time, so a send before the token arrives carries
 * "unknown". The window's soft-input mode is switched between resize and nothing from onStart,
 * onStop, setUserVisibleHint and TabSelectedEvent, so the window resizes for the keyboard only
 * while this form is the visible page. Event-bus wiring and section matching follow the same
 * pattern as the other fragments.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.faizmalkani.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

import de.greenrobot.event.EventBus;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.event.ActionBarUpButtonEvent;
import nl.selvoto.travelguide.event.FabHideEvent;
import nl.selvoto.travelguide.event.OnBackPressedEvent;
import nl.selvoto.travelguide.event.TabSelectedEvent;
import nl.selvoto.travelguide.event.TabUnselectedEvent;
import nl.selvoto.travelguide.util.SupportEmail;

import roboguice.inject.InjectView;

/**
 * The fragment is its own click listener; setupView attaches it to the send button only.
 */
public class DefaultFeedbackFragment extends TravelguideFragment implements View.OnClickListener {

    /**
     * Found by view tag rather than id; the layout must tag its views with these exact strings.
     */
    @InjectView(tag = "rgSex")
    public RadioGroup genderGroup;

    @InjectView(tag = "etxtFirstName")
    public EditText firstNameInput;

    @InjectView(tag = "etxtNameInserts")
    public EditText nameInsertsInput;

    @InjectView(tag = "etxtSurname")
    public EditText surnameInput;

    @InjectView(tag = "etxtEmail")
    public EditText emailInput;

    @InjectView(tag = "etxtMessage")
    public EditText messageInput;

    @InjectView(tag = "fabSend")
    public FloatingActionButton sendButton;

    /**
     * Read when the email is built; a successful token request can change it later.
     */
    public String userToken;

    /**
     * The fragment argument representing the section number for a fragment.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";

    public DefaultFeedbackFragment() {
        TravelguideApplication.daggerComponent.sharedPreferences();
        // Kept when no user is signed in, when the token request fails, or when the claim is
        // absent.
        userToken = "unknown";
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static DefaultFeedbackFragment newInstance(int sectionNumber) {
        DefaultFeedbackFragment fragment = new DefaultFeedbackFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupData() {
    }

    @Override
    public void updateView() {
    }

    /**
     * Requires an attached activity, because getActivity() is dereferenced. ADJUST_RESIZE shrinks
     * the window so the form stays above the keyboard; ADJUST_NOTHING leaves other pages
     * unaffected.
     */
    public final void setKeyboardResize(boolean enable) {
        if(enable) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    @Override
    public View generateView(LayoutInflater inflater, ViewGroup container) {
        return LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_default_feedback, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new ActionBarUpButtonEvent(true));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new ActionBarUpButtonEvent(false));
    }


    @Override
    public void onClick(View v) {
        // The sex flag is true whenever the checked button is not rbFemale. This includes having
        // no button checked, because getCheckedRadioButtonId then returns -1. Each text field is
        // trimmed, so a message of only spaces is sent as an empty string.
        new SupportEmail.Builder()
                .to(getString(TravelguideConfig.getInstance().getSupportEmailAddress()))
                .subject(getResources().getString(R.string.email_subject, getString(R.string.app_name)))
                .sex(genderGroup.getCheckedRadioButtonId() != R.id.rbFemale)
                .firstName(firstNameInput.getText().toString().trim())
                .nameInserts(nameInsertsInput.getText().toString().trim())
                .surname(surnameInput.getText().toString().trim())
                .email(emailInput.getText().toString().trim())
                .message(messageInput.getText().toString().trim())
                .buildConfigVersionName(TravelguideConfig.getInstance().getBuildConfigVersionName())
                .userToken(userToken)
                .build(getActivity()).send();
    }

    public void onEvent(TabSelectedEvent event) {
        // For this tab, resizing is turned on along with the up-button, FAB and title updates. For
        // any other tab, the keyboard is hidden and resizing is turned off.
        if (event.getTabPosition() == getArguments().getInt(ARG_SECTION_NUMBER, -1)) {
            setKeyboardResize(true);
            EventBus.getDefault().post(new ActionBarUpButtonEvent(true));
            EventBus.getDefault().post(new FabHideEvent(true));

            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.feedback));
        } else {
            final Context context = getContext();
            // Stops here when the fragment is not attached, because there is no window to change.
            if (null == context) {
                return;
            }
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // hideSoftInputFromWindow needs a window token, and only a focused view supplies one
            // here.
            View currentFocus = getActivity().getCurrentFocus();
            if (currentFocus != null) {
                inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
            setKeyboardResize(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applies the visibility hint once the window exists, covering hints set before the
        // fragment was added.
        setKeyboardResize(getUserVisibleHint());
    }

    @Override
    public void onStop() {
        // Reset before super.onStop so the activity's window does not keep ADJUST_RESIZE after
        // this page stops.
        setKeyboardResize(false);
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Applied before super so the window mode follows the hint each time it changes. Before
        // the fragment is added there is no window yet; onStart applies the hint then.
        if (getActivity() != null) {
            setKeyboardResize(isVisibleToUser);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void setupView() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.feedback));

        sendButton.setColor(getResources().getColor(R.color.theme_color_alternative));
        // Without this listener, tapping the button would not call onClick and nothing would be
        // sent.
        sendButton.setOnClickListener(this);

        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            // With forceRefresh false, Firebase can return a cached token. The listener runs later
            // on completion, after setupView has returned.
            currentUser.getIdToken(false)
                    .addOnCompleteListener(task -> loadUserToken(task));
        }
    }

    private void loadUserToken(Task<GetTokenResult> task) {
        // The task must be successful before getResult is read; otherwise getResult would throw
        // instead of leaving the default token.
        if (task.isSuccessful() && task.getResult().getClaims().containsKey("ump_user_id")) {
            userToken = task.getResult().getClaims().get("ump_user_id").toString();
        }
    }

    public void onEvent(TabUnselectedEvent event) {
        if (event.getTab() == getArguments().getInt(ARG_SECTION_NUMBER, -1)) {
            EventBus.getDefault().post(new ActionBarUpButtonEvent(false));
        }
    }

    public void onEvent(OnBackPressedEvent event) {
        if (event.getSelectedPage() == getArguments().getInt(ARG_SECTION_NUMBER, -1)) {
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public String getScreenName() {
        // Fixed name returned for this screen through TravelguideFragment's getScreenName.
        return "Feedback scherm";
    }
}

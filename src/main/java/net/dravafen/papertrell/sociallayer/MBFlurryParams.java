package net.dravafen.papertrell.sociallayer;

/**
 * Names of the social-layer analytics events passed to MBlurbUtils.TrackEvent.
 */
public class MBFlurryParams {

    /** The social home button of a component was tapped. */
    public static final String CLICKED_APP_HOME = "Clicked App Home";

    /** The user turned the newsletter sign-up on. */
    public static final String NEWSLETTER_SIGNUP = "Newsletter Signup";

    private MBFlurryParams() {
    }
}

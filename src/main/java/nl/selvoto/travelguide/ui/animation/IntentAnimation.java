/*
 * Names the transition styles a screen change can ask for; the constants carry no data, so the
 * code reading them decides each effect.
 */
package nl.selvoto.travelguide.ui.animation;

public enum IntentAnimation {

//----------------------------------------------------------------------------------------------
// Enum values
//----------------------------------------------------------------------------------------------

    DEFAULT,
    SLIDE_HORIZONTAL,
    SLIDE_UP,
    SLIDE_DOWN,
    SLIDE_OVER_UP,
    FADE_IN_FAST,
    NONE,
    SLIDE_FADE_UP,
    FADE_IN,

}

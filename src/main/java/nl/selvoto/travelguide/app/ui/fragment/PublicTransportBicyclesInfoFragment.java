/*
 * Uses ExtraTransportServiceFragment as it is, overriding nothing.
 */
package nl.selvoto.travelguide.app.ui.fragment;

public class PublicTransportBicyclesInfoFragment extends ExtraTransportServiceFragment {
}

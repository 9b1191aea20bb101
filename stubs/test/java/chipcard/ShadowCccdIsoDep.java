// Test stand-in: a Robolectric shadow of IsoDep that hands each APDU to the stand-in chip card.
package chipcard;

import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.IOException;

@Implements(IsoDep.class)
public class ShadowCccdIsoDep extends ShadowIsoDep {
    /** The card that the next tapped tag is. */
    public static CccdChip chip;

    @Implementation
    @Override
    protected byte[] transceive(byte[] data) throws IOException {
        // Every IsoDep, whatever its tag, talks to the one static chip.
        return chip.transceive(data);
    }
}

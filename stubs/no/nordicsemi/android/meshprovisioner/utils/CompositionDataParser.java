// Stand-in for the mesh library's CompositionDataParser (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.utils;

import java.util.Locale;

public class CompositionDataParser {

    /** 4 hex digits for a SIG model, 8 for a vendor model (company id in the upper 16 bits). */
    public static String formatModelIdentifier(final int modelId, final boolean add0x) {
        final String id = (modelId & 0xFFFF0000) == 0 ? String.format(Locale.US, "%04X", modelId) : String.format(Locale.US, "%08X", modelId);
        return add0x ? "0x" + id : id;
    }
}

// Stand-in for the mesh library's CompanyIdentifiers (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.utils;

public class CompanyIdentifiers {

    /** Only the company the app's code names (its LSBU_COMPANY_ID); null for any other. */
    public static String getCompanyName(final short companyIdentifier) {
        return companyIdentifier == 0x069E ? "LSBU" : null;
    }
}

package com.renvozo.makeup.util;

import com.renvozo.library.util.data.PrefsUtil;
import com.renvozo.makeupcore.privacy.PrivacyPreferences;

/**
 * Keeps a material code in preferences: 1 or 2, chosen from the privacy-consent state, with -1
 * read as unset.
 */
public class MaterialCodeUtil {

    public static void initMaterialCode() {
        // When a code already exists, init leaves it as it is.
        int materialCode = PrefsUtil.getInt("meitu_data", "MATERIAL_CODE", -1);
        if (materialCode != -1) {
            return;
        }
        int code = PrivacyPreferences.isAccepted() ? 2 : 1;
        PrefsUtil.putInt("meitu_data", "MATERIAL_CODE", code);
    }

    public static void updateMaterialCode() {
        // Only an explicit decline gives 1; any other state writes 2.
        int code = PrivacyPreferences.isDeclined() ? 1 : 2;
        PrefsUtil.putInt("meitu_data", "MATERIAL_CODE", code);
    }
}

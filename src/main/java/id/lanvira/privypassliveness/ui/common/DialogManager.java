/*
 * Dismisses every bottom sheet held in SimpleBottomSheet's shared instances map, then empties that
 * map.
 */
package id.lanvira.privypassliveness.ui.common;

import java.util.Map;

public abstract class DialogManager {

    public static void dismissAll() {
        for (Map.Entry<?, ?> entry : SimpleBottomSheet.instances.entrySet()) {
            SimpleBottomSheet dialog = (SimpleBottomSheet) entry.getValue();
            dialog.dismiss();
        }
        SimpleBottomSheet.instances.clear();
    }

}

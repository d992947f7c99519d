package cc.velleto.models.ui;

import cc.velleto.models.Profile;

/**
 * A row of ProfileSettingsAdapter: one of the account's profiles and its check mark.
 */
public class ProfileSettingsItem {

    private Profile profile;
    private boolean checked;

    public ProfileSettingsItem(Profile profile) {
        this.profile = profile;
    }

    public Profile getProfile() {
        return profile;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

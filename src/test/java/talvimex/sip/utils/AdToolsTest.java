package talvimex.sip.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import talvimex.sip.enums.AdType;

@RunWith(RobolectricTestRunner.class)
public class AdToolsTest {

    /**
     * 24 * 3600 * 1000 = 86,400,000 ms. Because it is a long, an age such as 8 * DAY = 691,200,000
     * is computed in long arithmetic.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private final CallBackPreferencesWrapper prefs = CallBackPreferencesWrapper.getInstance();

    /** recharge age in days, or null for a user who never recharged */
    private boolean canShow(String adType, Integer rechargeDaysAgo) {
        prefs.setPreferenceStringValue(CallBackPreferencesWrapper.PREF_AD_TYPE, adType);
        prefs.setPreferenceStringValue(CallBackPreferencesWrapper.PREF_USER_AD_TYPE,
                rechargeDaysAgo == null ? null : "" + (System.currentTimeMillis() - rechargeDaysAgo * DAY));
        return AdTools.canShowAd();
    }

    @Test
    public void eachAdTypeShowsAdsToItsUsersByRechargeAge() {
        // columns: never recharged, recharged 1, 4 and 8 days ago
        Integer[] ages = {null, 1, 4, 8};
        // After "X:", each digit is one column of ages. For example, "C:0011" means no ads at
        // never recharged or at 1 day, and ads at 4 and at 8 days.
        String[] expected = {
                "A:0111", "B:1000", "C:0011", "D:0001", "E:1111"};
        // Together with valueOf, this count ties the table to AdType, so adding a value fails here
        // until a row is added.
        assertEquals(AdType.values().length, expected.length);
        for (String row : expected) {
            AdType adType = AdType.valueOf(row.substring(0, 1));
            for (int i = 0; i < ages.length; i++) {
                assertEquals(row + " age " + ages[i], row.charAt(2 + i) == '1', canShow(adType.getType(), ages[i]));
            }
        }
    }

    @Test
    public void missingOrUnknownSettingsFallBack() {
        // no ad setting or an unknown one: no ads
        assertFalse(canShow(null, 8));
        // 8 days is used because every row except B shows ads at that age, so a false result here
        // comes from the setting.
        assertFalse(canShow("X", 8));
        // the server's setting is matched case-insensitively
        assertTrue(canShow("d", 8));
        // an unreadable recharge time counts as a user who never recharged
        prefs.setPreferenceStringValue(CallBackPreferencesWrapper.PREF_AD_TYPE, "B");
        prefs.setPreferenceStringValue(CallBackPreferencesWrapper.PREF_USER_AD_TYPE, "2026-12-01");
        // B shows ads only in the never-recharged column, so true here proves the unreadable time
        // took that path.
        assertTrue(AdTools.canShowAd());
    }
}

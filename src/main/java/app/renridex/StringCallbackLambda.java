/*
 * Dispatches one state object and the invoke argument to one of thirty field-change handlers from
 * the feed sheet, add-child sheet, import dialog and settings screen. The argument's expected type
 * depends on classId: most cases want a String, cases 13 and 14 unbox an int, cases 18 to 20 and
 * 23 pass a boxed Integer, and cases 7, 21, 22 and 24 unbox a Boolean. A mismatched argument
 * throws ClassCastException, and a null fails on unboxing in the int and boolean cases.
 */
package app.renridex;

import F.d0_2;

import V2.c_2;

public final class StringCallbackLambda implements c_2 {
    // selects which lambda body invoke runs
    public final int classId;
    public final d0_2 state;

    /**
     * Only the single state is captured; each handler receives it first and the new value second.
     */
    public StringCallbackLambda(d0_2 mutableState, int i) {
        this.classId = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                return FeedSheetKt$FeedSheet$1.setKind(this.state, (String) obj);
            case 1:
                return FeedSheetKt$FeedSheet$1.setSide(this.state, (String) obj);
            case 2:
                return FeedSheetKt$FeedSheet$1.setMinutes(this.state, (String) obj);
            case 3:
                return FeedSheetKt$FeedSheet$1.setAmount(this.state, (String) obj);
            case 4:
                return FeedSheetKt$FeedSheet$1.setNote(this.state, (String) obj);
            case 5:
                return KidsKt$AddChildSheet$1.onNameChange(this.state, (String) obj);
            case 6:
                return KidsKt$AddChildSheet$1.onSelectionChange(this.state, (String) obj);
            case 7:
                // Unlike its neighbours, this case expects a Boolean, so a String argument fails
                // here.
                return KidsKt$AddChildSheet$1.onTwinToggle(this.state, ((Boolean) obj).booleanValue());
            // Cases 8 and 9 share the MainActivityKt$ImportDialog$4 group and differ only in the
            // handler they call.
            case 8:
                this.state.setValue((String) obj);
                return kotlin.Unit.INSTANCE;
            case 9:
                this.state.setValue((String) obj);
                return kotlin.Unit.INSTANCE;
            case 10:
                return SettingsScreenKt$Parents$1.onNameChanged(this.state, (String) obj);
            case 11:
                return SettingsScreenKt$Parents$2.onNameTextChanged(this.state, (String) obj);
            case 12:
                return SettingsScreenKt$SettingsScreen$5$10.updateNapMode(this.state, (String) obj);
            case 13:
                // The value is unboxed before the call, so the handler receives a primitive and a
                // null input throws NullPointerException.
                int intValue = ((Integer) obj).intValue();
                return SettingsScreenKt$SettingsScreen$5$10.updateQuietMinutes(this.state, intValue);
            case 14:
                int intValue2 = ((Integer) obj).intValue();
                return SettingsScreenKt$SettingsScreen$5$10.updateNoNapEarlier(this.state, intValue2);
            case 15:
                return SettingsScreenKt$SettingsScreen$5$11.updateBedtimeModeFrom(this.state, (String) obj);
            case 16:
                return SettingsScreenKt$SettingsScreen$5$11.updateEarliestWake(this.state, (String) obj);
            case 17:
                return SettingsScreenKt$SettingsScreen$5$11.updateWakeGoal(this.state, (String) obj);
            case 18:
                // Passed as a boxed Integer, so a null reaches onNapCapChanged unchanged, unlike
                // cases 13 and 14.
                return SettingsScreenKt$SettingsScreen$5$12.onNapCapChanged(this.state, (Integer) obj);
            case 19:
                return SettingsScreenKt$SettingsScreen$5$12.onLastNapCapChanged(this.state, (Integer) obj);
            case 20:
                return SettingsScreenKt$SettingsScreen$5$16.onNapLeadChanged(this.state, (Integer) obj);
            case 21:
                return SettingsScreenKt$SettingsScreen$5$16.onBedtimeChanged(this.state, ((Boolean) obj).booleanValue());
            case 22:
                return SettingsScreenKt$SettingsScreen$5$16.onWakeNudgeChanged(this.state, ((Boolean) obj).booleanValue());
            case 23:
                return SettingsScreenKt$SettingsScreen$5$16.onLongNapChanged(this.state, (Integer) obj);
            case 24:
                return SettingsScreenKt$SettingsScreen$5$17.patchLogFeeds(this.state, ((Boolean) obj).booleanValue());
            case 25:
                return SettingsScreenKt$SettingsScreen$5$17.patchFeedUnit(this.state, (String) obj);
            case 26:
                return SettingsScreenKt$SettingsScreen$5$7.onBabyNameChange(this.state, (String) obj);
            case 27:
                return SettingsScreenKt$SettingsScreen$5$7.onBabySexChange(this.state, (String) obj);
            case 28:
                return SettingsScreenKt$SettingsScreen$5$7.onDueDateChange(this.state, (String) obj);
            // classId 29 and any value outside 0–28 reach onBirthDateChange, with the argument
            // cast to String.
            default:
                return SettingsScreenKt$SettingsScreen$5$7.onBirthDateChange(this.state, (String) obj);
        }
    }
}

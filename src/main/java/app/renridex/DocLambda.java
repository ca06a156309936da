/*
 * Wraps a single d0_2 value and, on a no-argument invoke, passes it to one of thirty routines
 * chosen by kind. These cover dismissing backup, drive-sync and main-screen dialogs, opening and
 * closing a settings dropdown, moving between settings pages, and switching the sounds sheet
 * between its player, meter, options and match views. Every case passes the same field, so a
 * separate instance is needed for each kind.
 */
package app.renridex;

import F.d0_2;

import V2.a_2;

public final class DocLambda implements a_2 {
    public final int kind;
    public final d0_2 doc;

    public DocLambda(d0_2 doc, int kind) {
        this.kind = kind;
        this.doc = doc;
    }

    @Override
    public final Object invoke() {
        // Kinds 13 to 16 all call members of SettingsScreenKt$SettingsScreen$5$5, and kinds 21 to
        // 26 all call SoundsSheetKt$SoundsSheet$2. Renumbering kinds must therefore keep each
        // number paired with the same target wherever instances are created.
        switch (this.kind) {
            case 0:
                return BackupKt$BackupRows$4$3.clearPending(this.doc);
            case 1:
                return DriveSyncUiKt$DriveRows$11.onClick(this.doc);
            case 2:
                return DriveSyncUiKt$DriveRows$8$3.onClick(this.doc);
            case 3:
                this.doc.setValue(null);
                return kotlin.Unit.INSTANCE;
            case 4:
                this.doc.setValue(false);
                return kotlin.Unit.INSTANCE;
            case 5:
                this.doc.setValue(false);
                return kotlin.Unit.INSTANCE;
            case 6:
                this.doc.setValue(null);
                return kotlin.Unit.INSTANCE;
            case 7:
                return ReportsScreenKt$DayTable$1.toggleOpen(this.doc);
            case 8:
                return SettingsScreenKt$ChoiceRow$1.openDropdown(this.doc);
            case 9:
                return SettingsScreenKt$ChoiceRow$1.closeDropdown(this.doc);
            case 10:
                return SettingsScreenKt$SettingsScreen$5$11.clearWakeGoal(this.doc);
            case 11:
                return SettingsScreenKt$SettingsScreen$5$4.openBabyPage(this.doc);
            case 12:
                return SettingsScreenKt$SettingsScreen$5$5.openFamilyPage(this.doc);
            case 13:
                return SettingsScreenKt$SettingsScreen$5$5.openSchedulePage(this.doc);
            case 14:
                return SettingsScreenKt$SettingsScreen$5$5.openAlertsPage(this.doc);
            case 15:
                return SettingsScreenKt$SettingsScreen$5$5.openFeedsPage(this.doc);
            case 16:
                return SettingsScreenKt$SettingsScreen$5$5.openLookPage(this.doc);
            case 17:
                return SettingsScreenKt$SettingsScreen$5$6.openDataPage(this.doc);
            case 18:
                return SettingsScreenKt$SettingsScreen$5$6.openAboutPage(this.doc);
            case 19:
                return SettingsScreenKt$SettingsScreen$5$7.onClearDueDate(this.doc);
            case 20:
                return SoundsMeterKt$MeterView$9.dismissSources(this.doc);
            case 21:
                return SoundsSheetKt$SoundsSheet$2.showMeter(this.doc);
            case 22:
                return SoundsSheetKt$SoundsSheet$2.showOptions(this.doc);
            case 23:
                return SoundsSheetKt$SoundsSheet$2.showPlayerFromMeter(this.doc);
            case 24:
                return SoundsSheetKt$SoundsSheet$2.showMatch(this.doc);
            case 25:
                return SoundsSheetKt$SoundsSheet$2.showMeterFromMatch(this.doc);
            case 26:
                return SoundsSheetKt$SoundsSheet$2.showPlayer(this.doc);
            case 27:
                return BackupKt.clearDoc(this.doc);
            case 28:
                return DriveSyncUiKt.dismissConfirm(this.doc);
            // Any kind of 29 or above, and any negative kind, reaches DriveSyncUiKt.showOffer.
            default:
                return DriveSyncUiKt.showOffer(this.doc);
        }
    }
}

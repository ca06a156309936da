/*
 * Supplies a composition-local default indication and a helper that attaches an indication to a
 * modifier chain in a form chosen by the indication's type.
 */
package androidx.compose.foundation;

import foundationbase.FoundationLambda;
import foundationbase.IndicationSpec;
import foundationbase.NodeIndication;

import interaction.InteractionStream;

import runtime.LocalValue;

import shared.SharedLambda;

import ui.ComposedModifiers;
import ui.ReportTiles;

public abstract class IndicationFactory {
    public static final LocalValue defaultIndication;

    static {
        FoundationLambda factory = FoundationLambda.indicationFactory;
        // Built once at class load from FoundationLambda.indicationFactory.
        defaultIndication = new LocalValue(factory);
    }

    public static final ReportTiles indication(ReportTiles reportTiles, InteractionStream interactionSource, IndicationSpec indication) {
        // A null indication leaves the chain unchanged; a NodeIndication becomes a single element,
        // and any other kind is wrapped in a composed modifier built during composition.
        if (indication == null) {
            return reportTiles;
        }
        if (indication instanceof NodeIndication) {
            return reportTiles.then(new IndicationModifierElement(interactionSource, (NodeIndication) indication));
        }
        return ComposedModifiers.composed(reportTiles, new SharedLambda(2, indication, interactionSource));
    }
}

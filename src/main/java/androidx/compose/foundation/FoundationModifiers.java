/*
 * Static helpers that extend a ReportTiles modifier chain with background, click, focus, hover and
 * scroll behaviour, each by appending element objects with then, so the returned chain keeps
 * everything the caller passed in. Click handling chooses between a direct element and a composed
 * factory depending on the indication given, and scrolling chains a clip modifier with container
 * and layout elements that all share one ScrollPosition. rememberScrollState ties a ScrollPosition
 * to the composer and saves it with ScrollPosition.saver.
 */
package androidx.compose.foundation;

import android.view.KeyEvent;

import callbacks.Callback0;

import foundationbase.ClickableFactory;
import foundationbase.ClipMetrics;
import foundationbase.ClipModifiers;
import foundationbase.FoundationLambda;
import foundationbase.IndicationSpec;
import foundationbase.NodeIndication;
import foundationbase.ScrollPosition;

import gestures.ScrollAxis;

import graphics.BackgroundBrush;
import graphics.ShapeDefaults;
import graphics.ShapeSpec;

import input.InputSupport;
import input.KeyCodes;

import interaction.InteractionStream;

import runtime.ComposeScope;
import runtime.ComposeScopeImpl;
import runtime.SlotSentinels;

import saveable.SaveableRemember;
import saveable.StateSaver;

import semantics.SemanticRole;

import ui.ComposedModifiers;
import ui.ModifierRoot;
import ui.ReportTiles;

public abstract class FoundationModifiers {
    public static ReportTiles background(ReportTiles reportTiles, BackgroundBrush brush) {
        // Brush backgrounds pass 0L as the colour and always use the default shape.
        return reportTiles.then(new BackgroundElement(0L, brush, ShapeDefaults.defaultShape, 1));
    }

    public static final ReportTiles backgroundColor(ReportTiles reportTiles, long color, ShapeSpec shape) {
        // Unlike the brush form, this passes no brush and lets the caller choose the shape.
        return reportTiles.then(new BackgroundElement(color, null, shape, 2));
    }

    public static ReportTiles backgroundColorDefaultShape(ReportTiles reportTiles, long color) {
        return backgroundColor(reportTiles, color, ShapeDefaults.defaultShape);
    }

    public static final ReportTiles clickable(ReportTiles reportTiles, InteractionStream interactionSource, IndicationSpec indication, boolean enabled, String label, SemanticRole role, Callback0 onClick) {
        ReportTiles modifier;
        // A NodeIndication can be carried inside the clickable element itself, so no separate
        // indication modifier is added.
        if (indication instanceof NodeIndication) {
            modifier = new ClickableElement(interactionSource, (NodeIndication) indication, enabled, label, role, onClick);
        } else if (indication == null) {
            modifier = new ClickableElement(interactionSource, null, enabled, label, role, onClick);
        } else {
            // Any other indication needs its own modifier: with an interaction source it is
            // chained ahead of a plain clickable element, and without one the pair is built by a
            // composed factory at composition time.
            ModifierRoot root = ModifierRoot.instance;
            if (interactionSource != null) {
                modifier = IndicationFactory.indication(root, interactionSource, indication).then(new ClickableElement(interactionSource, null, enabled, label, role, onClick));
            } else {
                modifier = ComposedModifiers.composed(root, new IndicationClickableFactory(indication, enabled, label, role, onClick));
            }
        }
        return reportTiles.then(modifier);
    }

    // Bits of defaultsMask pick the default for enabled (1), label (2) and role (4).
    public static ReportTiles clickableWithDefaults(ReportTiles reportTiles, boolean enabled, String label, SemanticRole role, Callback0 onClick, int defaultsMask) {
        // For example, mask 5 forces enabled to true and role to null while keeping the given
        // label.
        boolean resolvedEnabled = (defaultsMask & 1) != 0 ? true : enabled;
        String resolvedLabel = (defaultsMask & 2) != 0 ? null : label;
        SemanticRole resolvedRole = (defaultsMask & 4) != 0 ? null : role;
        return ComposedModifiers.composed(reportTiles, new ClickableFactory(resolvedEnabled, resolvedLabel, resolvedRole, onClick));
    }

    public static ReportTiles combinedClickable(ReportTiles reportTiles, InteractionStream interactionSource, Callback0 onClick) {
        return reportTiles.then(new CombinedClickableElement(onClick, interactionSource));
    }

    public static final ReportTiles focusable(ReportTiles reportTiles, boolean enabled, InteractionStream interactionSource) {
        // When disabled, the chain gets ModifierRoot.instance instead of a FocusableElement, so no
        // focus element is added.
        return reportTiles.then(enabled ? new FocusableElement(interactionSource) : ModifierRoot.instance);
    }

    public static ReportTiles hoverable(ReportTiles reportTiles, InteractionStream interactionSource) {
        return reportTiles.then(new HoverableElement(interactionSource));
    }

    public static final boolean isEnterOrSpaceKey(KeyEvent keyEvent) {
        long keyCode = InputSupport.keyCode(keyEvent);
        int stability = KeyCodes.stability;
        // True when the key code matches centre, enter, numeric-keypad enter or space.
        return KeyCodes.matches(keyCode, KeyCodes.centerKey) || KeyCodes.matches(keyCode, KeyCodes.enterKey) || KeyCodes.matches(keyCode, KeyCodes.numPadEnterKey) || KeyCodes.matches(keyCode, KeyCodes.spaceKey);
    }

    public static final ScrollPosition rememberScrollState(ComposeScope composer) {
        Object[] inputs = new Object[0];
        StateSaver saver = ScrollPosition.saver;
        ComposeScopeImpl composerImpl = (ComposeScopeImpl) composer;
        // The remembered factory is replaced only when changed(0) reports a change or the slot
        // still holds the empty sentinel, so later recompositions reuse the same FoundationLambda.
        boolean changed = composerImpl.changed(0);
        Object remembered = composerImpl.rememberedValue();
        if (changed || remembered == SlotSentinels.empty) {
            remembered = new FoundationLambda(0, 2);
            composerImpl.updateRememberedValue(remembered);
        }
        return (ScrollPosition) SaveableRemember.rememberSaveable(inputs, saver, (Callback0) remembered, composerImpl, 0, 4);
    }

    public static ReportTiles scrollable(ReportTiles reportTiles, ScrollPosition scrollState, boolean vertical) {
        InteractionStream interactionSource;
        ScrollAxis axis;
        if (vertical) {
            axis = ScrollAxis.Vertical;
        } else {
            axis = ScrollAxis.Horizontal;
        }
        // All scroll elements share the interaction stream stored on the ScrollPosition itself.
        interactionSource = scrollState.interactionSource;
        float clipSize = ClipMetrics.clipSize;
        // The chain is built in a fixed order: the clip modifier for the chosen axis first, then
        // the container element, then the layout element, all reading the same scroll state.
        return reportTiles.then(axis == ScrollAxis.Vertical ? InputSupport.attach(ModifierRoot.instance, ClipModifiers.vertical) : InputSupport.attach(ModifierRoot.instance, ClipModifiers.horizontal)).then(new ScrollingContainerElement(scrollState, axis, interactionSource)).then(new ScrollingLayoutElement(scrollState, vertical));
    }

    public static ReportTiles verticalScroll(ReportTiles reportTiles, ScrollPosition scrollState) {
        return scrollable(reportTiles, scrollState, true);
    }
}

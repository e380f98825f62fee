/*
 * Binds a meter row: a tappable value label plus a strip of icons that fill up to the current
 * count. Both read the first row item's number from the row's NumbersMapState, where -1 means no
 * value. The constructor collects the icon views once, and a one-shot pre-draw pass trims that
 * list to the icons that fit the measured width. Each bind recolours the label, sets the icons
 * filled or subdued and rewrites the accessibility descriptions. An icon tap, or a number typed
 * into the dialog the label opens, goes through applyValue to the row's first action, which
 * executes the change.
 */
package logpage.views;

import icons.MilestoneIconMapperProvider;
import app.dialogs.BrandedTextEntryDialog;
import app.logpage.MeterRow;
import app.logpage.state.NumbersMapState;
import app.resources.DimensionResources;
import app.resources.Layouts;
import app.resources.StringRes;
import app.resources.ThemeAttrs;
import app.resources.ViewIds;
import app.validation.NumberPickerConfig;
import event.BaseIndexedAction;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;

import com.britezo.ovia.data.model.logpage.MeterRowItem;
import com.britezo.ovia.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import phrase.PhraseBuilder;

import app.ui.viewholder.BaseViewHolder;

public class MeterRowViewHolder extends BaseViewHolder implements View.OnClickListener {

    public static final int ITEM_LAYOUT_RES = Layouts.meterRow;
    /**
     * Needed to show the manual entry dialog from a click on the value label.
     */
    private final FragmentManager fragmentManager;
    private TextView valueView;
    private LinearLayout iconContainer;
    private MeterRow row;
    /**
     * Number of icons that fit the container, set by the pre-draw pass; iconViews is trimmed to
     * this many.
     */
    private int visibleCount;
    /**
     * Icon children in layout order; an icon's index plus one is the count it stands for, so only
     * trailing entries are ever removed.
     */
    private final List iconViews = new ArrayList();
    /**
     * defaultTint is resolved once from the theme, while accentTint comes from the row's palette
     * and is refreshed on every bind.
     */
    private int defaultTint;
    private int accentTint;

    public MeterRowViewHolder(View itemView, FragmentManager fragmentManager) {
        super(itemView);
        this.fragmentManager = fragmentManager;
        bindViews(itemView);
    }

    /**
     * Clamps the no-value marker -1 to 0 so icon fill and tap logic can compare against a plain
     * count.
     */
    private static int getValueOrZero(MeterRow row) {
        int rawValue = getRawValue(row);
        return rawValue == -1 ? 0 : rawValue;
    }

    /**
     * Only the first row item is used: its getDataPid2 key selects the number in the row's
     * NumbersMapState, and a state of any other type fails the cast.
     */
    private static int getRawValue(MeterRow row) {
        return ((NumbersMapState) row.getState())
                .getNumber(row.getItems().get(0).getDataPid2()).intValue();
    }

    private void bindViews(View itemView) {
        defaultTint = ColorUtils.resolveColor(itemView.getContext(), ThemeAttrs.meterDefaultColor);
        iconContainer = itemView.findViewById(ViewIds.meterIcons);
        valueView = itemView.findViewById(ViewIds.meterValue);
        valueView.setOnClickListener(this);
        // Every child of the icon container is treated as an ImageView and shares this holder as
        // its click listener.
        for(int i = 0; i < iconContainer.getChildCount(); i++) {
            View imageView = iconContainer.getChildAt(i);
            imageView.setOnClickListener(this);
            iconViews.add((ImageView) imageView);
        }

        // The width is only known after layout, so trimming waits for the first pre-draw; if the
        // observer is no longer alive, no listener is added and the full icon list stays.
        ViewTreeObserver vto = iconContainer.getViewTreeObserver();
        if(vto.isAlive()) {
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Keep only as many icons as fit into the container's width
                    int containerWidth = iconContainer.getMeasuredWidth();
                    View baseIcon = iconContainer.getChildAt(0);
                    // One icon's slot is its measured width plus its start margin counted on both
                    // sides.
                    int iconWidth = ((ViewGroup.MarginLayoutParams)
                            baseIcon.getLayoutParams()).getMarginStart() * 2
                            + baseIcon.getMeasuredWidth();
                    float visibleCountFloat = containerWidth * 1f / iconWidth;
                    // Adding 0.1 before truncating lets a nearly full slot count: 300px over 48px
                    // slots gives 6.25 and 6 icons, while 287px gives 5.98, then 6.08 and also 6.
                    visibleCount = (int) ((visibleCountFloat + 0.1f) / (float) 1);
                    // Icons beyond the fit are hidden with GONE and dropped from iconViews, so
                    // later binds and taps ignore them.
                    while(iconViews.size() > visibleCount) {
                        ImageView hiddenIcon = (ImageView) iconViews.remove(
                                iconViews.size() - 1);
                        hiddenIcon.setVisibility(View.GONE);
                    }
                    // Removing the listener makes the trimming run once per holder.
                    iconContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
    }

    @Override
    public void bind(Object item) {
        bindMeterRow((MeterRow) item);
    }

    public void bindMeterRow(MeterRow meterRow) {
        row = meterRow;
        // Resolved per bind because each row can bring its own palette.
        accentTint = ColorUtils.resolveColor(itemView.getContext(), row.getPalette()
                .getAccentDarkColorAttr());

        MeterRowItem item = row.getItems().get(0);
        Number value = ((NumbersMapState) meterRow.getState()).getNumber(item.getDataPid2());
        String valueText;
        int tintColor;
        // The -1 marker shows the plain item label in the default tint; any other value is
        // formatted with the amount and label and uses the accent tint.
        if(value.equals(-1)) {
            valueText = item.getPrimaryText();
            tintColor = defaultTint;
        } else {
            valueText = PhraseBuilder.from(itemView.getResources(), StringRes.amountOfThing)
                    .addNumber("amount", value.intValue())
                    .addText("thing", item.getPrimaryText())
                    .build()
                    .toString();
            tintColor = accentTint;
        }
        valueView.setText(valueText);
        tintBackground(valueView, tintColor);

        // Despite its name this is a top padding: the dimension when the row asks for it, else 0.
        int iconSize = row.hasTopPadding() ? itemView.getResources()
                .getDimensionPixelSize(DimensionResources.meterTopPadding) : 0;
        iconContainer.setPadding(0, iconSize, 0, 0);

        // Must follow setText, since updateDescriptions reads the label's current text.
        updateDescriptions(value.intValue());
        updateIcons(iconViews, row);
    }

    private void updateIcons(List imageViews, MeterRow row) {
        // Icons at or above the current count use this theme colour.
        int subduedTint = ColorUtils.resolveColor(itemView.getContext(), ThemeAttrs.meterInactiveColor);

        Drawable endIcon = null;
        // A row icon id other than -1 replaces the filled icons and is shown untinted.
        if(row.getIconResId() != -1) {
            endIcon = ResourcesCompat.getDrawable(itemView.getResources(), row.getIconResId(), null);
        }

        for(int i = 0; i < imageViews.size(); i++) {
            ImageView imageView = (ImageView) imageViews.get(i);
            MeterRowItem rowItem = row.getItems().get(0);
            int valueOrZero = getValueOrZero(row);
            int icon;

            // With a value of 3, icons 0 to 2 are filled and icons 3 onward are subdued.
            if(i < valueOrZero) {
                if(endIcon != null) {
                    imageView.setImageDrawable(endIcon);
                    imageView.setImageTintList(null);
                } else {
                    icon = MilestoneIconMapperProvider.get().getIconRes(rowItem.getIcon());
                    imageView.setImageResource(icon);
                    imageView.setImageTintList(ColorStateList.valueOf(accentTint));
                }
            } else if(i >= valueOrZero) {
                imageView.setImageResource(MilestoneIconMapperProvider.get()
                        .getIconRes(rowItem.getIcon()));
                imageView.setImageTintList(ColorStateList.valueOf(subduedTint));
            }

            // Each icon is described by the count it would set, so index 2 reads as the amount 3
            // with the item label.
            String iconText = PhraseBuilder.from(itemView.getResources(), StringRes.amountOfThing)
                    .addNumber("amount", i + 1)
                    .addText("thing", rowItem.getPrimaryText())
                    .build()
                    .toString();
            String desc = PhraseBuilder.from(itemView.getResources(), StringRes.imageDescription)
                    .addText("name", iconText)
                    .build()
                    .toString();
            imageView.setContentDescription(desc);
            // Icons past the item's icon count are INVISIBLE rather than GONE, so they keep their
            // space; with an icon count of 5, indexes 5 and up are hidden.
            imageView.setVisibility(i > rowItem.getIconCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        // The value label opens the dialog; any other clicked view is one of the icons.
        if(view.getId() == ViewIds.meterValue) {
            showManualEntryDialog(row.getItems().get(0));
        } else {
            int value;
            ImageView imageView = (ImageView) view;
            int iconIndex = iconViews.indexOf(imageView);
            // The tapped icon stands for its index plus one.
            int targetValue = iconIndex + 1;
            // Tapping the icon of the current value steps the value back by one
            if(targetValue == getValueOrZero(row)) {
                // With a value of 3, tapping the third icon sets 2; tapping the first icon when
                // the value is 1 sets 0.
                value = iconIndex;
            } else {
                value = targetValue;
            }
            applyValue(value, row);
        }
    }

    private void applyValue(int value, MeterRow row) {
        // Only the action at index 0 is used; when it is null the descriptions change but no value
        // is stored.
        BaseIndexedAction action = row.getAction(0);
        // Descriptions are built from the label text as it stands; the label itself is only
        // rewritten on the next bind.
        updateDescriptions(value);
        if(action != null) {
            action.setValue(value);
            action.execute();
        }
    }

    private void showManualEntryDialog(MeterRowItem item) {
        int oldValue = getRawValue(row);
        // With no value yet the dialog starts empty instead of showing -1.
        String initialValue = oldValue != -1 ? String.valueOf(oldValue) : "";
        String hint = PhraseBuilder.from(itemView.getResources(), StringRes.enterInputType)
                .addText("input_type", item.getPrimaryText()).build().toString();

        BrandedTextEntryDialog dialog = new BrandedTextEntryDialog.TextEntryDialogBuilder(
                itemView.getResources().getString(StringRes.manualEntryTitle), null, hint,
                InputType.TYPE_CLASS_NUMBER, initialValue).build();

        // The item's minimum and maximum bound what the dialog accepts.
        dialog.setNumberRange(new NumberPickerConfig(itemView.getResources(),
                item.getInputMinValue(), item.getInputMaxValue()));

        dialog.setOnValueEntered(this::onManualValueEntered);
        // The tag names the dialog within the fragment manager.
        dialog.show(fragmentManager, "BrandedManualEntryDialog");
    }

    /**
     * Returns Unit because the dialog's callback is a Kotlin function type; Integer.parseInt
     * throws NumberFormatException on empty or non-numeric text.
     */
    private Unit onManualValueEntered(String stringValue) {
        applyValue(Integer.parseInt(stringValue), row);
        return Unit.INSTANCE;
    }

    private void updateDescriptions(int value) {
        String defaultDesc = itemView.getResources().getString(StringRes.noValueDescription);
        // For -1 the label reads as a button with the no-value text and the icon container's
        // description is left as it was; otherwise the container is described as the selected item
        // and the button uses the label text.
        if(value != -1) {
            iconContainer.setContentDescription(PhraseBuilder
                    .from(itemView.getResources(), StringRes.selectedItemDescription)
                    .addText("item", valueView.getText())
                    .build()
                    .toString());
            defaultDesc = valueView.getText().toString();
        }
        valueView.setContentDescription(PhraseBuilder
                .from(itemView.getResources(), StringRes.buttonDescription)
                .addText("name", defaultDesc)
                .build()
                .toString());
    }

    private void tintBackground(TextView textView, int tintColor) {
        // The label's background must be a LayerDrawable, else the cast throws; only its first
        // layer is tinted, and setting the background again applies the change.
        LayerDrawable backgroundDrawable = (LayerDrawable) textView.getBackground();
        Drawable drawable = backgroundDrawable.getDrawable(0);
        drawable.setTint(tintColor);
        textView.setBackground(backgroundDrawable);
    }
}

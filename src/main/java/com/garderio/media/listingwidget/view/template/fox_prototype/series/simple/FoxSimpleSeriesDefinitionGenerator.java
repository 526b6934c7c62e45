/*
 * Makes the generic single-list generator work with Series items. Each entry of the first category
 * becomes one part, and every row's view and holder come from the given series ItemSpec.
 */
package com.garderio.media.listingwidget.view.template.fox_prototype.series.simple;

import com.garderio.media.common.presentation.model.Series;
import com.garderio.media.listingwidget.view.template.ItemSpec;
import com.garderio.media.listingwidget.view.template.noncategorized.SimpleMediaDefinitionGenerator;

/**
 * Definition generator for SIMPLE FOX series
 */
public class FoxSimpleSeriesDefinitionGenerator extends SimpleMediaDefinitionGenerator<Series> {

    public FoxSimpleSeriesDefinitionGenerator(ItemSpec<Series> itemSpec) {
        super(itemSpec);
    }
}

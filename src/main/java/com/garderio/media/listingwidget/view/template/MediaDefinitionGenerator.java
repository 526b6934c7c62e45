/*
 * Narrows the generic definition generator to category-keyed media lists, the shape presenters
 * send.
 */
package com.garderio.media.listingwidget.view.template;

import com.garderio.media.common.presentation.model.Category;
import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.widget.util.DefinitionGenerator;

import java.util.List;
import java.util.Map;

public interface MediaDefinitionGenerator extends DefinitionGenerator<Map<Category, List<Media>>> {
}

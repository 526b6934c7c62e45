/*
 * Gson deserializer that builds a category with plain Gson, then sets its title. It uses the
 * English localized title if there is one, else the default title with a leading "FMP " removed.
 * It also copies any non-empty Chinese localized title into its own field.
 */
package com.valroto.android.services.parser;

import com.valroto.android.model.FoxCategory;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.garderio.media.common.util.StringUtils;

import java.lang.reflect.Type;
import java.util.Map;

public class FMPCategoryDeserializer implements JsonDeserializer<FoxCategory>{

    @Override
    public FoxCategory deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A fresh Gson has no custom adapters registered, so this nested parse does not call back
        // into this method.
        Gson gson = new Gson();
        FoxCategory category = gson.fromJson(json, FoxCategory.class);

        String categoryName = null;


        Map<String, String> localizedTitlesMap = category.getTitleLocalized();
        if(localizedTitlesMap != null && StringUtils.isNotEmpty(localizedTitlesMap.get("en"))){
            categoryName = localizedTitlesMap.get("en");
        }else {
            // If the English title is not available, remove the prefix "FMP " from the default title
            if(category.getTitle().startsWith("FMP ")){
                categoryName = category.getTitle().substring(4);
            }
        }

        // Set the title of the category
        if(StringUtils.isNotEmpty(categoryName)){
            category.setTitle(categoryName);
        }

        String categoryChineseName = null;
        // Get Chinese title
        if (localizedTitlesMap != null && localizedTitlesMap.containsKey("zh")){
            categoryChineseName = localizedTitlesMap.get("zh");
        }

        if(StringUtils.isNotEmpty(categoryChineseName)){
            category.setTitleChinese(categoryChineseName);
        }

        return category;
    }
}

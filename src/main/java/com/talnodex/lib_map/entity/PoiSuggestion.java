/*
 * Immutable pair of a city name and its result count, the item type that
 * PoiSearcher.PoiSearchCallback.onSuggestions delivers.
 */
package com.talnodex.lib_map.entity;

/**
 * 搜索无结果时给出的建议城市及其结果数。
 */
public class PoiSuggestion {
    private final String cityName;
    private final int resultCount;

    public PoiSuggestion(String cityName, int resultCount) {
        this.cityName = cityName;
        this.resultCount = resultCount;
    }

    public String getCityName() {
        return cityName;
    }

    public int getResultCount() {
        return resultCount;
    }

    @Override
    public String toString() {
        // Prints the name with the count in parentheses; a null name prints as "null", as Java
        // string concatenation does.
        return cityName + "(" + resultCount + ")";
    }
}

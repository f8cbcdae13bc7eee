/*
 * Collects filter view creators, filter data loaders and a filter handler in a Builder, then
 * registers them with three process-wide singletons when apply or build runs. Nothing is
 * registered before that call. Each apply registers the whole collected set again, so calling it
 * twice appends every creator to DefaultFilterViewCreator a second time.
 */
package com.talnodex.commonfilters;

import com.talnodex.commonfilters.handler.FilterHandler;
import com.talnodex.commonfilters.handler.FilterHandlerRegistry;
import com.talnodex.commonfilters.creator.FilterViewCreator;
import com.talnodex.commonfilters.creator.impl.DefaultFilterViewCreator;
import com.talnodex.commonfilters.loader.FilterDataLoader;
import com.talnodex.commonfilters.loader.FilterDataRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用筛选接口
 */

public class CommonFilters {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private List<FilterViewCreator> viewCreators = new ArrayList<>();
        private List<FilterDataLoader> filters = new ArrayList<>();
        private FilterHandler handler;

        /**
         * Appends in call order, which is the order DefaultFilterViewCreator later tries them in;
         * a null array throws in the loop.
         */
        public Builder addViewCreators(FilterViewCreator... viewCreators) {
            for (FilterViewCreator viewCreator : viewCreators) {
                this.viewCreators.add(viewCreator);
            }
            return this;
        }

        public Builder addFilters(FilterDataLoader... filters) {
            for (FilterDataLoader filter : filters) {
                this.filters.add(filter);
            }
            return this;
        }

        public Builder setHandler(FilterHandler handler) {
            this.handler = handler;
            return this;
        }

        /**
         * The three add overloads are chosen by the argument's static type and return the builder
         * for chaining.
         */
        public Builder add(FilterViewCreator viewCreator) {
            return addViewCreators(viewCreator);
        }

        public Builder add(FilterDataLoader filter) {
            return addFilters(filter);
        }

        public Builder add(FilterHandler handler) {
            return setHandler(handler);
        }

        public void build() {
            apply();
        }

        public void apply() {
            for (FilterViewCreator viewCreator : viewCreators) {
                DefaultFilterViewCreator.getInstance().addCreator(viewCreator);
            }
            for (FilterDataLoader filterDataLoader : filters) {
                FilterDataRegistry.getInstance().register(filterDataLoader);
            }
            // A null handler leaves any handler already in FilterHandlerRegistry in place; a
            // non-null one replaces it.
            if (handler != null) {
                FilterHandlerRegistry.getInstance().setHandler(handler);
            }
        }
    }
}

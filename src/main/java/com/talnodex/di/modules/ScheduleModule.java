/*
 * Binds ScheduleDataSource to null, marked @Nullable so that injection sites must accept a null
 * source.
 */
package com.talnodex.di.modules;

import android.support.annotation.Nullable;

import com.talnodex.visit.schedule.ScheduleDataSource;

import dagger.Module;
import dagger.Provides;

@Module
public class ScheduleModule {

    @Provides
    @Nullable
    public ScheduleDataSource provideScheduleDataSource() {
        return null;
    }
}

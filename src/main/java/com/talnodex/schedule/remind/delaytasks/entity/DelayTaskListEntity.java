/*
 * Holds the delayed-task list given to DelayTaskRequest's callback: a count plus a list of tasks.
 * Each task has an id, a name and three long time values, all behind plain getters and setters.
 */
package com.talnodex.schedule.remind.delaytasks.entity;

import java.util.List;

public class DelayTaskListEntity {

    private int delayCount;
    /**
     * Null until set. DelayTasksService tests it with CollectionUtils.isEmpty before building a
     * card, and does not read delayCount.
     */
    private List<DelayTask> delayTaskList;

    public int getDelayCount() {
        return delayCount;
    }

    public void setDelayCount(int delayCount) {
        this.delayCount = delayCount;
    }

    public List<DelayTask> getDelayTaskList() {
        return delayTaskList;
    }

    public void setDelayTaskList(List<DelayTask> delayTaskList) {
        this.delayTaskList = delayTaskList;
    }

    /**
     * One task entry. Its values are only stored and returned, and nothing here links the delay to
     * the start and end values.
     */
    public static class DelayTask {

        private long delayTimeMillis;
        private long id;
        private long lngEndTime;
        private long lngStartTime;
        private String name;

        public long getDelayTimeMillis() {
            return delayTimeMillis;
        }

        public void setDelayTimeMillis(long delayTimeMillis) {
            this.delayTimeMillis = delayTimeMillis;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getLngEndTime() {
            return lngEndTime;
        }

        public void setLngEndTime(long lngEndTime) {
            this.lngEndTime = lngEndTime;
        }

        public long getLngStartTime() {
            return lngStartTime;
        }

        public void setLngStartTime(long lngStartTime) {
            this.lngStartTime = lngStartTime;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

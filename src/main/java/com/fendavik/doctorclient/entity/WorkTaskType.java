/*
 * Serializable group of WorkTask entries tagged with an int type; it only stores and returns them.
 */
package com.fendavik.doctorclient.entity;

import java.io.Serializable;
import java.util.List;

public class WorkTaskType implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * type: 类型标记
     * tasks：待办任务List
     */
    private int type;
    private List<WorkTask> tasks;

    public List<WorkTask> getTasks() {
        return tasks;
    }

    public int getType() {
        return type;
    }

    public void setTasks(List<WorkTask> tasks) {
        this.tasks = tasks;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // A null list prints as tasks=null, and since WorkTask has no toString, each task prints
        // as its default object identity.
        return "WorkTaskType [type=" + type + ", tasks=" + tasks + "]";
    }


}

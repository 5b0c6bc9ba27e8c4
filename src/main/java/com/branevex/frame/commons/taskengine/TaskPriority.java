/*
 * Task priorities ordered by declaration, and later constants are taken from the queue first.
 * isActive accepts every constant except NONE_TASK_PRIORITY.
 */
package com.branevex.frame.commons.taskengine;

/**
 * 
 * 任务优先级
 */
public enum TaskPriority {
	NONE_TASK_PRIORITY,MIN_TASK_PRIORITY,FILE_TASK_PRIORITY,IAMGE_TASK_PRIORITY,NORMAL_TASK_PRIORITY, MAX_TASK_PRIORITY
	;
	
	public boolean isActive(TaskPriority taskPriority)
	{
		boolean ret = false;
		if(taskPriority.ordinal()>NONE_TASK_PRIORITY.ordinal()&&taskPriority.ordinal()<=MAX_TASK_PRIORITY.ordinal())
		{
			ret = true;
		}
		return ret;
	}
}

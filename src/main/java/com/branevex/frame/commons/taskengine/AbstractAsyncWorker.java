/*
 * A unit of background work run through the shared AsyncTaskMgr pool, with a status machine
 * guarding each step. execute moves a worker from PENDING to READY, calls onPreExecute on the
 * caller's thread and queues the worker. A pool thread then calls start, which runs doInBackground
 * only if the worker is still READY, and then finish, which calls doneInBackground or
 * cancelInBackground. cancel and setPriority read the same status, so a queued worker can be
 * pulled from the queue and a running one interrupted.
 */
package com.branevex.frame.commons.taskengine;

import com.branevex.frame.commons.utils.LogUtils;

public abstract class AbstractAsyncWorker {
	/** 任务允许队列拥堵战略 ,当队列已经拥堵时，新添加的任务优先级调整为最小*/
	private boolean enabledQueueCrowdStrategy = true;
	private AsyncTaskMgr taskmgr = AsyncTaskMgr.getInstance();
	private volatile Status mStatus = Status.PENDING;
	private TaskPriority priority = TaskPriority.NORMAL_TASK_PRIORITY; 
	/** 绑定的任务ID */
	private long mBindTaskId;
	/** 绑定的任务 */
	private Runnable mBindTask;
	
	private static enum Status {
		PENDING,
		READY,
        RUNNING,
        CANCELLED,
        FINISHED,
    }
	protected void onPreExecute() {
	}
    /**
     * this method can execute in child thread
     */
    protected abstract void doInBackground();
    protected void doneInBackground() {
    	LogUtils.log("AbstractAsyncWorker doneInBackground");
    }
    protected void cancelInBackground() {
    	LogUtils.log("AbstractAsyncWorker cancelInBackground");
    }
	
    /**
     * 执行任务,在主线程中
     */
    public final AbstractAsyncWorker execute()
    {
    	// Only READY and RUNNING are rejected, so a worker that is PENDING, CANCELLED or FINISHED
    	// may be executed again.
    	if (mStatus == Status.RUNNING) {
            throw new IllegalStateException("Cannot execute task:"
                    + " the task is already running.");
        }
    	if (mStatus == Status.READY) {
            throw new IllegalStateException("Cannot execute task:"
                    + " the task is already ready.");
        }
    	setStatus(Status.READY);
    	onPreExecute();
    	mBindTaskId = taskmgr.addTask(this);
    	return this;
    }
    
    /**
     * 取消执行,在主线程中
     */
    public synchronized boolean cancel()
    {
    	boolean res = false;
    	// PENDING only marks the worker and returns false. READY pulls it from the queue and calls
    	// cancelInBackground at once. RUNNING interrupts the pool thread. CANCELLED and FINISHED
    	// return false with no change.
    	switch(mStatus)
    	{
    		case PENDING:
    			setStatus(Status.CANCELLED);
    			break;
    		case READY:
    			setStatus(Status.CANCELLED);
    			taskmgr.remove(this);
    			cancelInBackground();
    			res = true;
    			break;
    		case RUNNING:
    			setStatus(Status.CANCELLED);
    			taskmgr.interrupt(this);
    			res = true;
    			break;
    		default:
    			break;
    	}
    	return res;
    }
    
	 /**
	 * @return 优先级
	 */
	public final TaskPriority getPriority() {
		return priority;
	}
    /**
     * getEnabledQueueCrowdStrategy
     * @return true:允许队列拥堵战略,详细情况查看enabledQueueCrowdStrategy
     */
    public final boolean getEnabledQueueCrowdStrategy() {
    	return enabledQueueCrowdStrategy;
    }
    
    /**
     * setEnabledQueueCrowdStrategy
     * 
     * @param isEnabled true:允许队列拥堵战略,详细情况查看enabledQueueCrowdStrategy
     */
    public final void setEnabledQueueCrowdStrategy(boolean isEnabled){
    	enabledQueueCrowdStrategy = isEnabled;
    }
    /**
     * 设置优先级,此方法在任务添加到队列之前设置，如果在之后设置,请调用setPriority(TaskPriority priority,boolean isCheck)
     * @param priority TaskPriority
     * @return this
	 */
    public final AbstractAsyncWorker setPriority(TaskPriority priority) {
		setPriority(priority, true);
		return this;
	}
    
	private synchronized final void setStatus(Status status) {
		this.mStatus = status;
	}
	/**
	 * @return true：执行取消操作时返回true,否则返回false
	 */
	public final boolean isCancelled() {
        return (mStatus == Status.CANCELLED);
    }
	
	protected final long getBindTaskID()
	{
		return mBindTaskId;
	}
	
	final Runnable getBindTask() {
		return mBindTask;
	}

	final void setBindTask(Runnable runable) {
		this.mBindTask = runable;
	}
	
	final void start() {
		boolean ready;
		synchronized (this) {
			// The check and the move to RUNNING happen under the lock, so a concurrent cancel
			// cannot slip between them. doInBackground then runs outside the lock, so cancel is
			// not blocked by long work.
			ready = mStatus == Status.READY;
			if (ready)
				setStatus(Status.RUNNING);
		}
		if (ready) {
			doInBackground();
		}
	}

	final void finish() {
		// Called after start whether or not the work ran, so a worker cancelled while READY or
		// RUNNING gets cancelInBackground here.
		if (mStatus == Status.RUNNING) {
			setStatus(Status.FINISHED);
			doneInBackground();
		}else if(mStatus == Status.CANCELLED)
			cancelInBackground();
	}
	
	final void setPriority(TaskPriority priority,boolean isCheck) {
		// Rejects NONE_TASK_PRIORITY; a null argument fails with NullPointerException on this
		// call.
		if(!priority.isActive(priority))
			throw new IllegalStateException("Cannot set task Priority:"
                    + "Priority is invalid,It must be in the MIN_TASK_PRIORITY and between MAX_TASK_PRIORITY" );
		// Passing isCheck as false lets the manager demote a worker that is already READY, which
		// the public setPriority would refuse.
		if ((mStatus == Status.READY || mStatus == Status.RUNNING)&&isCheck) {
			throw new IllegalStateException("Cannot set task Priority:"
                    + "Task is the task is already ready." );	
		}
		
		this.priority = priority;
	}
}

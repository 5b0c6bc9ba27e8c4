/*
 * A process-wide pool of five threads that runs AbstractAsyncWorker instances in priority order.
 * Each worker is wrapped in a Task with a unique id, and tasks wait in a PriorityBlockingQueue
 * only while all five threads are busy. remove and interrupt reach a worker's Task through the
 * binding made in addTask.
 */
package com.branevex.frame.commons.taskengine;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 
 * 异步任务管理器
 */
public final class AsyncTaskMgr {
    private static final AtomicLong taskIdProducer = new AtomicLong(0);//ID生成器 
	private final int CORE_POOL_SIZE = 5;
	private final int MAXIMUM_POOL_SIZE = 5;
	private final int KEEP_ALIVE = 1;
    private final PriorityBlockingQueue<Runnable> mWorkTaskQueue;
    private final ThreadPoolExecutor mThreadpool;
    private static AsyncTaskMgr instance;

	private class Task implements Runnable ,Comparable<Task>
	{   
		/**此任务对应的ID*/
		private long taskId;
		private AbstractAsyncWorker mWorker;
		/**
		 * Set by the thread running the task, and volatile so an interrupt from another thread
		 * sees it. It is null before the task starts, and then interrupt does nothing.
		 */
		private volatile Thread runner;
		public Task(AbstractAsyncWorker work)
		{
			mWorker = work;
			taskId = taskIdProducer.incrementAndGet();
		}
		public void interrupt()
		{
			if(runner != null)
				runner.interrupt();
		}
		public void run()
		{
			runner = Thread.currentThread();
			if(!runner.isInterrupted())
				mWorker.start();
			// finish runs even when start was skipped because the thread was already interrupted.
			mWorker.finish();
		}
		long getTaskId() {
			return taskId;
		}
		
		TaskPriority getPriority()
		{
			return mWorker.getPriority();
		}
		public int compareTo(Task object1) { 
			// Higher ordinals sort first. With this task at NORMAL (4) and the other at MIN (1),
			// the result is 1 - 4 = -3, so this task leaves the queue earlier.
			return object1.getPriority().ordinal() - getPriority().ordinal();
		}
		
		
		@Override
		public boolean equals(Object o) {
		      boolean result = true;
		      if (this != o) {
		        if (o instanceof Task) {
		        	// Equality by id lets mWorkTaskQueue.remove find the exact task bound to a
		        	// worker.
		        	result = (taskId == ((Task)o).taskId);
		      } else
		        	result =  false;
		    }
		       return result;
		  }
	}
	private AsyncTaskMgr()
    {
    	mWorkTaskQueue = new PriorityBlockingQueue<Runnable>();
    	mThreadpool = new ThreadPoolExecutor(CORE_POOL_SIZE,MAXIMUM_POOL_SIZE
                ,KEEP_ALIVE,TimeUnit.SECONDS,mWorkTaskQueue);

    }
   
    /**
     * 添加一个任务，放入队列中，并采取相应的策略
     * @param worker 异步任务
     * @return 此任务对应的ID
     */
    public long addTask(AbstractAsyncWorker worker)
    {
    	Task task = new Task(worker);
    	worker.setBindTask(task);
    	// When ten or more tasks are waiting, a worker that allows the crowd strategy drops to
    	// MIN_TASK_PRIORITY. isCheck is false because execute has already made the worker READY.
    	if(worker.getEnabledQueueCrowdStrategy()&&mWorkTaskQueue.size()>=10)
    	{
    		worker.setPriority(TaskPriority.MIN_TASK_PRIORITY,false);
    	}
    	mThreadpool.execute(task);
    	return task.getTaskId();
    	
    }
    
    /**
     * 从队列中删除此任务,请勿直接调用，请调用worker.cancel();
     * @param worker
     */
    void remove(AbstractAsyncWorker worker)
    {
    	mWorkTaskQueue.remove(worker.getBindTask());
    }
   
    /**
     * 中断此任务,请勿直接调用，请调用worker.cancel()
     */
    void interrupt(AbstractAsyncWorker worker)
    {
    	Task task = (Task)worker.getBindTask();
    	task.interrupt();
    }
    public static synchronized AsyncTaskMgr getInstance()
    {
    	if(instance == null)
    		instance = new AsyncTaskMgr();
    	return instance;
    }
}

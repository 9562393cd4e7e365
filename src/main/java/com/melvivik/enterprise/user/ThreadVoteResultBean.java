/*
 * Holds one thread's vote tally: a total point value and a vote count set by the caller, plus the
 * thread itself, which is loaded from the thread DAO by id.
 */
package com.melvivik.enterprise.user;

import com.melvivik.db.DAOFactory;
import com.melvivik.db.ThreadBean;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

public class ThreadVoteResultBean {
    private ThreadBean threadBean;
    private int totalPoint;
    private int voteTimes;
    
    public void setTotalPoint(int point) {
        totalPoint = point;
    }
    
    public int getTotalPoint() {
        return totalPoint;
    }
    
    public void setVoteTimes(int times) {
        voteTimes = times;
    }
    
    public int getVoteTimes() {
        return voteTimes;
    }
    
    /**
     * If the lookup throws ObjectNotFoundException or DatabaseException, the stack trace is
     * printed and threadBean is set to null, so callers of getThreadBean must allow for null.
     */
    public void setThreadBean(int threadId) {
        ThreadBean bean = null;
        try {
            bean = DAOFactory.getThreadDAO().getThread(threadId);
        } catch (ObjectNotFoundException e) {
            e.printStackTrace();
        } catch (DatabaseException e) {
            e.printStackTrace();
        } 
        threadBean = bean;
    }
    
    public ThreadBean getThreadBean() {
        return threadBean;
    }

}

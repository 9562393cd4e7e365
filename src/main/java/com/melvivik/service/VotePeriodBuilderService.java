/*
 * Declares how the vote form under a thread, or under a single post, is drawn as an HTML string
 * for one request.
 */
package com.melvivik.service;

import com.melvivik.auth.AuthenticationException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

/**
 * Draws the vote form (HTML) shown under a thread or a post.
 */
public interface VotePeriodBuilderService {

    /**
     * Takes the request and response so the form can depend on the current user, and it may fail
     * on authentication, the database or an unknown ID.
     */
    String drawThreadVote(int threadID, HttpServletRequest request, HttpServletResponse response)
        throws AuthenticationException, DatabaseException, ObjectNotFoundException;

    String drawPostVote(int postID, HttpServletRequest request, HttpServletResponse response)
        throws AuthenticationException, DatabaseException, ObjectNotFoundException;
}

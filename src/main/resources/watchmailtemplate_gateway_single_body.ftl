${lastPostMemberName} wrote in the thread "${threadTopic}" that you watch:

${threadBodyLong}

--
Reply by mail: answer this mail (to ${mailFrom}) without changing its subject, and put your
reply between the marks [THREADBODY][/THREADBODY], each mark on a line of its own.
Reference: [ThreadID=${threadID}] [MemberName=${memberReceiveMail}]<#if haveConfirmedCode> [ConfirmedCode=${confirmedCode!}]</#if>

[ThreadID=${threadID}] [MemberName=${memberReceiveMail}]<#if haveConfirmedCode> [ConfirmedCode=${confirmedCode!}]</#if> ${threadTopic}

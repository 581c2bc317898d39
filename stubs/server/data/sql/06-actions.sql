-- Server actions (composite actions of mode 2, by DAOAction.MethodName) and custom functions (mode 5, by
-- DAOAction.Params). Tokens: @ev the event, @ctx the user, @ver a new row version, @id the record's InstanceId
-- (or the row id an action sends), @n how many rows an action sends, @pN the record's value of property N,
-- @r (message only) the answer of cCheckSQL.
INSERT INTO ServerAction VALUES ('CU_RESETPASSWORD', 'SELECT COUNT(*) FROM Account WHERE cEmail = @p2300305',
    'No account has the e-mail @p2300305.',
    'INSERT INTO Outbox (cEventId, cUserId, cMethod, cRecipient, cItems) VALUES (@ev, @ctx, ''CU_RESETPASSWORD'', @p2300305, 1)',
    'A link to reset your password was sent to @p2300305.');
INSERT INTO ServerAction VALUES ('CU_CHANGEPASSWORD', 'SELECT COUNT(*) FROM Account WHERE cId = @ctx AND cPassword = @p2300308 AND LENGTH(@p2300309) >= 6',
    'The current password is not correct, or the new one has fewer than 6 characters.',
    'UPDATE Account SET cPassword = @p2300309 WHERE cId = @ctx', 'Your password was changed.');
INSERT INTO ServerAction VALUES ('CU_MARKMESSAGEREAD', 'SELECT COUNT(*) FROM Message WHERE Id = @id AND cUserId = @ctx',
    'This message is not yours.', 'UPDATE Message SET IsRead = 1, cVersion = @ver WHERE Id = @id AND cUserId = @ctx', 'Marked as read.');
INSERT INTO ServerAction VALUES ('CU_EMAILSCHEDULE', NULL, NULL,
    'INSERT INTO Outbox (cEventId, cUserId, cMethod, cRecipient, cItems) SELECT @ev, @ctx, ''CU_EMAILSCHEDULE'', Email, @n FROM Attendee WHERE Id = @ctx AND cEventId = @ev',
    '@n item(s) were e-mailed to you.');
INSERT INTO ServerAction VALUES ('CU_SAVEPOLLANSWER', 'SELECT COUNT(*) FROM Poll WHERE Id = @p1200029001 AND @p1200029006 <> ''''',
    'Please choose an answer.',
    'INSERT OR REPLACE INTO PollAnswer (PollId, cUserId, Answer) VALUES (@p1200029001, @ctx, @p1200029006)',
    'Thank you, your answer was recorded.');
INSERT INTO ServerAction VALUES ('CF_SCHEDULECOUNT', 'SELECT COUNT(*) FROM MySchedule WHERE cEventId = @ev AND cUserId = @ctx AND Deleted = 0',
    NULL, NULL, 'You have @r item(s) in your schedule.');

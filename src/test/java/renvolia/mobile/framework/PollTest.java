package renvolia.mobile.framework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import renvolia.mobile.app.Device;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Polls (ADDPollView, type 16): the polls of the user, those targeted at her resolved after sign-in and again after
 * a sync that changes the target (Application.ResolvePollWithTarget); a poll's question and options; an answer
 * required, then recorded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PollTest {
	private Device device;

	@Test
	public void pollsAreShownAndAnswered() throws Exception {
		device = Device.launch();
		try {
			device.signIn();
			// Anna works for Renvolia: the poll for its staff is hers too
			String polls = device.click("Polls").texts();
			// Both polls are listed, next to each other and in this order.
			assertTrue(polls, polls.contains("\nHow was the keynote?\nStaff: which booth needs help?\n"));
			String poll = device.click("How was the keynote?").texts();
			assertTrue(poll, poll.contains("\nHow was the keynote?\n[Great]\n[Good]\n[Not for me]\n[Submit answer]\n"));
			device.click("Submit answer");
			assertEquals("Please choose an answer.", device.toast());
			device.click("Good").click("Submit answer");
			assertEquals("Thank you, your answer was recorded.", device.toast());
			// The answer is kept on the server under the poll and the user.
			assertEquals("1:2", device.server().value("SELECT Answer FROM PollAnswer WHERE PollId = 9401 AND cUserId = 1001"));
			// the staff poll is given to Contoso's people instead: after the next sync it is no longer hers
			device.server().change("UPDATE PollTarget SET Filter = 'Company = ''Contoso''', cVersion = @ver WHERE Id = 9001");
			polls = device.click("Home").click("Sync").click("Yes").click("Polls").texts();
			assertTrue(polls, polls.contains("\nHow was the keynote?\n"));
			assertFalse(polls, polls.contains("Staff"));
			// each target's user is kept under the resource the target filter names for it (its third column)
			device.server().change("UPDATE MCFilter SET cSQL = 'SELECT Id, Filter, 23010 FROM PollTarget', cVersion = @ver WHERE cId = 12004883");
			device.server().change("UPDATE PollTarget SET Filter = 'Company = ''Renvolia''', cVersion = @ver WHERE Id = 9001");
			device.click("Home").click("Sync").click("Yes");
			// One row: target 9001 matches user 1001 again and is kept under 23010.
			assertEquals(Arrays.asList("9001|1001|23010"), device.rows("SELECT TargetId, UserId, ObjectType FROM PollTargetUser", 33500100));
		} finally {
			device.stop();
		}
	}
}

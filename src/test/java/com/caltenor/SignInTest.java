package com.caltenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caltenor.activities.MainActivity;
import com.caltenor.app.AppSession;

import org.junit.Test;

public class SignInTest extends AppTest {

	@Test
	public void relativeSignsInToMainWithStudentsStored() throws Exception {
		MainActivity main = signInTo("ana.perez", "ana123");
		assertEquals(Long.valueOf(1001), AppSession.getUserId());
		assertTrue(AppSession.getStudentId() > 0);
	}
}

/*
 * Walks RsTroubleManager's question stack. @Before launches the app, loads the whole question tree
 * through getAllTroubleQuestionInfo and waits for its listener, so each test starts with the tree
 * loaded. pushTroubleQuestionInfo(null) puts the first question on the stack. answer(ids) pushes
 * the question the chosen answers lead to and returns its type, or null when nothing is pushed.
 * peekTroubleQuestionInfo reads the top. The tests cover the cancel and repair pops, rejected
 * answers, and the option that stands for giving no answer.
 */
package jp.co.velsalio.rsrappslib.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import jp.co.velsalio.rsr4trapps.AppTestSupport;
import jp.co.velsalio.rsrappslib.common.AppsCommonDef.QuestType;
import jp.co.velsalio.rsrappslib.manager.trouble.RsTroubleManager;
import jp.co.velsalio.rsrappslib.manager.trouble.RsTroubleQuestionInfoResultListener;
import jp.co.velsalio.rsrappslib.manager.trouble.TroubleQuestionInfoDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The question stack over the stand-in's tree: 1 single -> 2 multiple -> 3 key -> 4 puncture -> end. */
@RunWith(RobolectricTestRunner.class)
public class TroubleQuestionStackTest {

    private RsTroubleManager manager;

    @Before
    public void loadTree() throws Exception {
        AppTestSupport.launch();
        manager = AppTestSupport.app().getTroubleManager();
        boolean[] loaded = new boolean[1];
        manager.getAllTroubleQuestionInfo(new RsTroubleQuestionInfoResultListener() {
            @Override
            public void onSuccess() {
                loaded[0] = true;
            }
        });
        AppTestSupport.waitFor(() -> loaded[0]);
    }

    private long top() {
        // Question id on top of the stack.
        return manager.peekTroubleQuestionInfo().getRrmQuestId();
    }

    @Test
    public void answerPushesNextQuestionAndCancelAndRepairPop() {
        // A null push starts at question 1, a single-choice question.
        assertEquals(QuestType.Simplex, manager.pushTroubleQuestionInfo(null));
        assertEquals(QuestType.Multiple, manager.answer(Arrays.asList(101L)));
        assertEquals(2, top());
        // With questions 1 and 2 on the stack, getAnsweredQuestions lists two entries.
        assertEquals(2, manager.getAnsweredQuestions().size());

        // cancelAnswer pops question 2 but keeps answer 101 recorded on question 1.
        manager.cancelAnswer();
        assertEquals(1, top());
        assertEquals(Arrays.asList(101L), manager.peekTroubleQuestionInfo().getTroubleAnsweredList());

        assertEquals(QuestType.Multiple, manager.answer(Arrays.asList(101L)));
        // repairTroubleQuestionInfoList pops back to question 1. A second call still leaves
        // question 1 on top rather than emptying the stack.
        manager.repairTroubleQuestionInfoList();
        assertEquals(1, top());
        manager.repairTroubleQuestionInfoList();
        assertEquals(1, top());

        // An unknown answer id and an empty list both give null and push nothing, so only one
        // question is counted afterwards.
        assertNull(manager.answer(Arrays.asList(999999L)));
        assertNull(manager.answer(Collections.<Long>emptyList()));
        assertEquals(1, manager.getAnsweredQuestions().size());
    }

    @Test
    public void noAnswerOptionLeadsOnAndTheTreeEnds() {
        manager.pushTroubleQuestionInfo(null);
        manager.answer(Arrays.asList(101L));
        TroubleQuestionInfoDto multiple = manager.peekTroubleQuestionInfo();
        // Question 2 allows answering with no selection. It has three valid answers, and the
        // option that stands for no selection has id 299.
        assertTrue(multiple.allowedNotSelectionAnswer());
        assertEquals(3, multiple.getValidTroubleAnswerList().size());
        long noAnswer = multiple.getAnswerIdWhenAllowedNotSelectAnswer();
        assertEquals(299, noAnswer);

        // Choosing the no-selection option leads on to question 3 like any other answer.
        assertEquals(QuestType.KeyConfine, manager.answer(Arrays.asList(noAnswer)));
        assertEquals(QuestType.Puncture, manager.answer(Arrays.asList(303L)));
        // Question 4 is the last, so answer returns null, yet 402 and 404 are recorded on it and
        // it stays on top.
        assertNull(manager.answer(Arrays.asList(402L, 404L)));
        assertEquals(4, top());
        assertEquals(Arrays.asList(402L, 404L), manager.peekTroubleQuestionInfo().getTroubleAnsweredList());
    }
}

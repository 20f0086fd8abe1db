/*
 * Keeps the questionnaire's question history as a stack, first question at the bottom. The stack
 * property lets the JSON encoder write it and read it back. peek and pop return null on an empty
 * stack instead of throwing.
 */
package jp.co.velsalio.rsrappslib.manager.trouble;

import java.io.Serializable;
import java.util.EmptyStackException;
import java.util.List;
import java.util.Stack;

public class RsrStack implements Serializable {

	private static final long serialVersionUID = 1L;

	private Stack<TroubleQuestionInfoDto> stack;

	{
		this.stack = new Stack<TroubleQuestionInfoDto>();
	}

	public void clear() {
		this.stack.clear();
	}
	
	public List<TroubleQuestionInfoDto> getAll() {
		// A view ordered from bottom to top; changes to it change the stack.
		return this.stack.subList(0, this.stack.size());
	}

	public Stack<TroubleQuestionInfoDto> getStack() {
		return this.stack;
	}

	public TroubleQuestionInfoDto peek() {
		try {
			return this.stack.peek();
		} catch (EmptyStackException e) {
			return null;
		}
	}

	public TroubleQuestionInfoDto pop() {
		try {
			return this.stack.pop();
		} catch (EmptyStackException e) {
			return null;
		}
	}

	public void push(TroubleQuestionInfoDto item) {
		this.stack.push(item);
	}

	public void setStack(Stack<TroubleQuestionInfoDto> stack) {
		this.stack = stack;
	}
}

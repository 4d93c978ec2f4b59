package com.ralridor.susuan.teacher.info;

/**
 * A submitted homework answer. JsonUtils creates one per question and does not use it yet, so it
 * has no fields.
 */
public class HomeworkAnswerInfo {
}

package com.zalvafen.video.beans;

import java.util.List;

public class AnswerBean {
    private String title;
    private List<Answer> answers;
    private int type;

    public String getTitle() {
        return title;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public int getType() {
        return type;
    }

    public static class Answer {
        private String name;
        private String count;
        private int id;
        private int questionID;
        private String answerPic;
        private String answer;
        private String content;
        private int selectCount;

        public String getName() {
            return name;
        }

        public String getCount() {
            return count;
        }

        public int getId() {
            return id;
        }

        public int getQuestionID() {
            return questionID;
        }

        public String getAnswerPic() {
            return answerPic;
        }

        public String getAnswer() {
            return answer;
        }

        public String getContent() {
            return content;
        }

        public int getSelectCount() {
            return selectCount;
        }
    }
}


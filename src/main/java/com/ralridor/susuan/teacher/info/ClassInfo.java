package com.ralridor.susuan.teacher.info;

/**
 * One class group in the class picker list (JsonUtils.getClassList), with its check state.
 */
public class ClassInfo {
    private String uuid;
    private String teamId;
    private int status;
    /**
     * Milliseconds since the epoch.
     */
    private long createTime;
    /**
     * Milliseconds since the epoch.
     */
    private long updateTime;
    private String createUserUuid;
    private String name;
    private String headerUrl;
    private long textbookId;
    private long gradeId;
    /**
     * Number of members in the group.
     */
    private int totalCount;
    /**
     * Whether the row is checked in ClassAdapter. Not a server field; starts false.
     */
    private boolean isCheck;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setCreateUserUuid(String createUserUuid) {
        this.createUserUuid = createUserUuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public void setTextbookId(long textbookId) {
        this.textbookId = textbookId;
    }

    public void setGradeId(long gradeId) {
        this.gradeId = gradeId;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}

/*
 * Carries the newcomer task payload under data as nested plain holders with no logic of their own.
 * NewcomerTaskInfo groups three sections that share the AuditEntity shape (audit, guarantee,
 * work), one ContactsEntity, and the kind and status strings. Each AuditEntity holds a list of
 * CEntity name and mobile pairs alongside its count and income figures. Every accessor only reads
 * or writes its field, so nothing is checked or computed here.
 */
package net.belmelor.kfwknight.bean;

import java.util.List;

public class NewcomerTaskInfoBean extends BaseResponse {


    /**
     * Stays null until setData is called or a mapper fills it, so callers should check it before
     * reading the nested sections.
     */
    private NewcomerTaskInfo data;


    public NewcomerTaskInfo getData() {
        return data;
    }

    public void setData(NewcomerTaskInfo data) {
        this.data = data;
    }

    public static class NewcomerTaskInfo {

        private AuditEntity audit;
        private ContactsEntity contacts;
        /**
         * Typed as AuditEntity although it is a separate section, so it carries its own clist,
         * count, income and latest_reward.
         */
        private AuditEntity guarantee;
        private String kind;
        private String status;
        private AuditEntity work;

        public AuditEntity getAudit() {
            return audit;
        }

        public void setAudit(AuditEntity audit) {
            this.audit = audit;
        }

        public ContactsEntity getContacts() {
            return contacts;
        }

        public void setContacts(ContactsEntity contacts) {
            this.contacts = contacts;
        }

        public AuditEntity getGuarantee() {
            return guarantee;
        }

        public void setGuarantee(AuditEntity guarantee) {
            this.guarantee = guarantee;
        }

        public String getKind() {
            return kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public AuditEntity getWork() {
            return work;
        }

        public void setWork(AuditEntity work) {
            this.work = work;
        }

    }

    /**
     * Shared shape for the audit, guarantee and work sections; count is stored on its own and is
     * not derived from clist.size().
     */
    public static class AuditEntity {

        /**
         * May be null when the section has no list; no empty default list is created.
         */
        private List<CEntity> clist;
        private int count;
        private int income;
        private int latest_reward;

        public List<CEntity> getClist() {
            return clist;
        }

        public void setClist(List<CEntity> clist) {
            this.clist = clist;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getIncome() {
            return income;
        }

        public void setIncome(int income) {
            this.income = income;
        }

        public int getLatest_reward() {
            return latest_reward;
        }

        public void setLatest_reward(int latest_reward) {
            this.latest_reward = latest_reward;
        }
    }

    public static class ContactsEntity {

        private int income;
        private int latest_reward;
        /**
         * Unlike NewcomerTaskInfo.status, which is a String, this status is an int and reads as 0
         * when it was never set.
         */
        private int status;

        public int getIncome() {
            return income;
        }

        public void setIncome(int income) {
            this.income = income;
        }

        public int getLatest_reward() {
            return latest_reward;
        }

        public void setLatest_reward(int latest_reward) {
            this.latest_reward = latest_reward;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }


    /**
     * Only a name and mobile pair, used as the element type of AuditEntity.clist.
     */
    public static class CEntity {

        private String mobile;
        private String name;


        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

}

/*
 * Plain mutable holder of one contact's id, name, job position, organization, department and
 * email. Each field is filled through a setter, and the text fields are read back through getters.
 */
package co.alrilix.si.corn.model;

/**
 * A person listed on the contact screen.
 */
public class Contact {
    /**
     * Boxed id that stays null until setContactId runs.
     */
    private Integer contactId;
    private String name;
    private String position;
    private String organization;
    private String department;
    /**
     * Stored exactly as given; the address format is not checked.
     */
    private String email;

    public void setContactId(Integer contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
